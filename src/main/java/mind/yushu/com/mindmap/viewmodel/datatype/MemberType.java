/*
 * Membership tiers, from none through one month, three months, six months, one year and super,
 * with codes -1 to 5. These constants carry no Gson names.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum MemberType {
    UNKNOWN(-1),
    NON_MEMBER(0), // 非会员
    ONE_MONTH(1),
    THREE_MONTHS(2),
    SIX_MONTHS(3),
    ONE_YEAR(4),
    SUPER(5),
    ;

    private final int value;

    MemberType(int value) {
        this.value = value;
    }


    /**
     * Unmatched codes, for example 6, give UNKNOWN (-1), not NON_MEMBER.
     */
    public static MemberType from(int value) {
        MemberType memberType = UNKNOWN;
        for (MemberType itemMemberType : MemberType.values()) {
            if (itemMemberType.getValue() == value) {
                memberType = itemMemberType;
            }
        }
        return memberType;
    }

    public int getValue() {
        return value;
    }
}
