package whats.deleted.messages.recovery.deletemsgrecovery;

/**
 * Callback that passes a hash_id string to the implementing class.
 */
public interface transferer {
    void send(String hash_id);
}
