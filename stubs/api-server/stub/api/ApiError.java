/*
 * Stand-in for the app's API server (not the real service): an error reply. The app reads "error"
 * (0 is success; 2009 makes it log out and open the login screen) and shows "msg".
 */
package stub.api;

public class ApiError extends Exception {
    public static final int NEED_LOGIN = 2009;
    public static final int BAD_REQUEST = 1001;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public static ApiError of(String msg) {
        return new ApiError(BAD_REQUEST, msg);
    }
}
