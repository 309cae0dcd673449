/*
 * Empty FileProvider subclass that adds no behavior of its own.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import androidx.core.content.FileProvider;

public class CustomProvider extends FileProvider {
}
