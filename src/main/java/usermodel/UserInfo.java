package usermodel;

/**
 * The user whose shares or collections a list shows, and which list type it is.
 */
public class UserInfo {
    private String userId = "";
    private String userName = "";
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
