/*
 * An immutable value that pairs a country code with a number. Equality and hashing use both
 * fields, and isValid checks only that the number is positive.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import com.google.common.base.Objects;

import mind.yushu.com.mindmap.viewmodel.facade.common.Immutable;

@Immutable
public final class MobileNumberImpl implements MobileNumber {

    private final int countryCode;

    private final long number;

    public MobileNumberImpl(final int countryCode, final long number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // Compares exact classes, so another MobileNumber implementation holding the same values
        // is never equal to this one.
        if (other != null && MobileNumberImpl.class == other.getClass()) {
            MobileNumberImpl impl = (MobileNumberImpl) other;
            return this.countryCode == impl.countryCode && this.number == impl.number;
        }
        return false;
    }

    @Override
    public int getCountryCode() {
        return this.countryCode;
    }

    @Override
    public long getNumber() {
        return this.number;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal numbers produce equal hashes.
        return Objects.hashCode(this.countryCode, this.getNumber());
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isValid() {
        // Only a positive number counts as valid; 0 or any negative value fails. The country code
        // is not checked.
        return 0L < this.getNumber();
    }

    @Override
    public String toString() {
        // Concatenates with no separator: country code 44 and number 7000 give "447000". Leading
        // zeros in the number are lost because it is a long.
        return "" + this.getCountryCode() + this.getNumber();
    }
}
