/*
 * A data holder for one conversation row: a display name, the last message text, a time string, a
 * read flag and a File. The constructor takes the read state as an int and turns it into a
 * boolean; everything else is stored as given and exposed through getters and setters.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import java.io.File;

public class name_msg_data_model {

    private String _name, _lastmsg, _time;
    private boolean _read;
    private File _file;

    public name_msg_data_model(String _name, String _lastmsg, String _time, int _read , File _file)
    {
        this._name = _name;
        this._lastmsg = _lastmsg;
        this._time = _time;
        this._file = _file;

        // Only 0 gives false; any other value, such as 1 or -1, counts as read.
        if(_read == 0)
            this._read = false;

        else this._read = true;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_lastmsg() {
        return _lastmsg;
    }

    public void set_lastmsg(String _lastmsg) {
        this._lastmsg = _lastmsg;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
    }

    public boolean is_read() {
        return _read;
    }

    public void set_read(boolean _read) {
        this._read = _read;
    }

    public File get_file() {
        return _file;
    }

    public void set_file(File _file) {
        this._file = _file;
    }
}
