/*
 * Opens the system screen where the user grants apps notification-listener access.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class notification_history_permission
{
    public void start(Context context)
    {
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));

    }
}
