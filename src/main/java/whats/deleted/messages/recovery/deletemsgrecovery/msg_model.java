package whats.deleted.messages.recovery.deletemsgrecovery;

/**
 * One stored message: its text and the time shown beside it.
 */
public class msg_model {

    private String msg, time;

    public msg_model(String msg, String time) {
        this.msg = msg;
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}
