/*
 * A callback contract whose single method hands one string to the implementer.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

public interface medium
{
    void medium(String data);
}
