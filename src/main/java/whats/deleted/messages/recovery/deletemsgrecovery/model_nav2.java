/*
 * Works like model_nav but keeps the icon as a Drawable object instead of a resource id.
 * nav_list_adapter2 applies it directly through setImageDrawable.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.graphics.drawable.Drawable;

public class model_nav2
{
    private  String _name;
    private Drawable _icon;

    public model_nav2(String name , Drawable icon)
    {
        _name = name;
        _icon = icon;
    }

    public  String get_name()
    {
        return _name;
    }

    public void set_name(String name)
    {
        _name = name;
    }

    public Drawable get_icon()
    {
        return _icon;
    }

    public void set_icon(Drawable icon)
    {
        _icon = icon;
    }
}
