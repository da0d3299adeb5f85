/*
 * Computes MD5 digests of strings as 32-character lowercase hex text. getMD5ofStr encodes the
 * string with the named charset, falling back to UTF-8 when that name is unsupported, digests the
 * bytes, and byteArrayToHexString turns each digest byte into two hex characters through
 * byteToHexString.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DeferMD5Imp {
    private final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b",
            "c", "d", "e", "f" };
    public static final String DEFAULT_CHARSET_NAME = "UTF-8";

    private String byteArrayToHexString( byte[] b ) {
        StringBuffer resultSb = new StringBuffer();
        for( int i = 0; i < b.length; i++ ) {
            resultSb.append( byteToHexString( b[i] ) );
        }
        return resultSb.toString();
    }

    private String byteToHexString( byte b ) {
        int n = b;
        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; byte -1 becomes 255,
        // giving d1 15 and d2 15, hence "ff", while byte 10 gives "0a".
        if( n < 0 ) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public String getMD5ofStr( String origin , String charsetname ){
        String resultString = "";
        // Any exception inside the try, including an illegal or null charset name rejected by
        // isSupported, leaves the result as the empty string.
        try {
            MessageDigest md = MessageDigest.getInstance( "MD5" );
            Charset charset = Charset.isSupported( charsetname ) ? Charset.forName( charsetname ) : Charset.forName( DEFAULT_CHARSET_NAME );
            md.update( charset.encode( origin ) );

            resultString = byteArrayToHexString( md.digest() );
        } catch( Exception exception ){
        }
        return resultString;
    }

    public String md5( String origin ) {
        return getMD5ofStr( origin , DEFAULT_CHARSET_NAME);
    }
    
    public String md5( String origin , String charsetName ) {
        return getMD5ofStr( origin , charsetName);
    }
 }
