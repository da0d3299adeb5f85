/*
 * A phone number made of a country code and a numeric number, with a validity check.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.datatype.Nullable;

public interface MobileNumber extends Nullable {

    int getCountryCode();

    long getNumber();

    boolean isValid();
}
