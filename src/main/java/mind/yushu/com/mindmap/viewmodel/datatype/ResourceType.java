/*
 * Classifies a file into one of eight resource kinds by its extension, and gives each kind a
 * resource name string. getFileType reads the extension through CacheFileManager, lowercases it
 * and checks fixed extension lists in a set order, falling back to ATTCHMENT. getSourceImageType
 * then picks the name for the kind, and from and getValue convert kinds to and from the integer
 * codes 0 to 7.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import mind.yushu.com.mindmap.core.storage.CacheFileManager;

public enum ResourceType {
    @SerializedName("0") WORD(0),
    @SerializedName("1") EXCEL(1),
    @SerializedName("2") PDF(2),
    @SerializedName("3") TXT(3),
    @SerializedName("4") IMAGE(4),
    @SerializedName("5") VOIDE(5),
    @SerializedName("6") AUDIO(6),
    @SerializedName("7") ATTCHMENT(7),   //  附件 类型
    ;

    private final int value;

    ResourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResourceType from(int value) {
        // Unknown codes resolve to ATTCHMENT, the same catch-all that getFileType uses.
        ResourceType  result = ATTCHMENT;
        for (ResourceType state: ResourceType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }

    //根据文件扩展名判断文件类型
    public static ResourceType getFileType(File targetFile) {
        // The lists are checked in the order Excel, Word, PDF, text, image, audio, video. No
        // extension appears in two lists, so the order does not change the outcome.
        String word[] = {"wpg", "wet", "doc", "dot", "rtf","docx", "docm", "docx", "mht", "mhtml", "html", "htm"};
        String exl[] = {"xlsx", "xlsm", "xlsb", "xltx", "xltm", "xls", "xlam", "xla", "xlw", "xlr"};
        String txt[] = {"txt"};
        String pdf[] = {"pdf"};
        String img[] = {"bmp", "jpg", "png", "tif", "gif", "pcx", "tga",
                "exif", "fpx", "svg", "psd"};
        String audio[] = {"wav", "wma", "mp3", "ape", "cda", "amr", "ogg"};
        String video[] = {"mp4", "wmv", "rm", "rmvb", "3gp", "mov", "m4v", "avi", "flv"};
        // Lowercasing makes the match case-insensitive, so an extension read as "PDF" still
        // matches "pdf".
        String type = CacheFileManager.getFileExtension(targetFile).toLowerCase();
        for (int i = 0; i < exl.length; i++) {
            if (type.equals(exl[i])) {
                return EXCEL;
            }
        }
        for (int i = 0; i < word.length; i++) {
            if (type.equals(word[i])) {
                return WORD;
            }
        }
        for (int i = 0; i < pdf.length; i++) {
            if (type.equals(pdf[i])) {
                return PDF;
            }
        }
        for (int i = 0; i < txt.length; i++) {
            if (type.equals(txt[i])) {
                return TXT;
            }
        }
        for (int i = 0; i < img.length; i++) {
            if (type.equals(img[i])) {
                return IMAGE;
            }
        }
        for (int i = 0; i < audio.length; i++) {
            if (type.equals(audio[i])) {
                return AUDIO;
            }
        }
        for (int i = 0; i < video.length; i++) {
            if (type.equals(video[i])) {
                return VOIDE;
            }
        }
        // Any extension found in none of the lists, for example zip, yields ATTCHMENT.
        return ATTCHMENT;
    }


    public String getSourceImageType() {
        // The name starts as the attachment name, so a constant without a case would keep it. Each
        // of the eight constants has its own case, so the default branch is not reached.
        String imageType = "mind_element_attachment";
        switch (this) {
            case EXCEL:
                imageType = "mind_element_xcl";
                break;
            case PDF:
                imageType = "mind_element_pdf";
                break;
            case WORD:
                imageType = "mind_element_word";
                break;
            case TXT:
                imageType = "mind_element_txt";
                break;
            case IMAGE:
                imageType = "mind_element_image";
                break;
            case VOIDE:
                imageType = "mind_element_voide";
                break;
            case AUDIO:
                imageType = "mind_element_audio";
                break;
            case ATTCHMENT:
                imageType = "mind_element_attachment";
                break;
            default:
                break;
        }

        return imageType;
    }
}
