package lib.base.common.bean;

/**
 * Outcome of a request, with the message to show for it.
 */
public class ResultInfo {

    private final String message;

    public ResultInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
