/*
 * Uses the same row-building scheme as nav_list_adapter, but over model_nav2 items, whose icons
 * are Drawable objects rather than resource ids. It inflates R.layout.nav_item, caches the image
 * and text views in the row's tag on first creation, and fills them on every call.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class nav_list_adapter2 extends BaseAdapter
{
    private List<model_nav2> model_nav_list;
    private Context context;

    public nav_list_adapter2(Context context, List<model_nav2> model_nav_list)
    {
        this.context = context;
        this.model_nav_list = model_nav_list;
    }

    @Override
    public int getCount() {
        return model_nav_list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        nav_class nav_class ;
        // A recycled view skips inflation and lookup; its tag must already hold the nav_class
        // created below.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.nav_item, parent, false);

            nav_class = new nav_class();
            nav_class.nav_icon = view.findViewById(R.id.imageView6);
            nav_class.nav_text = view.findViewById(R.id.textView10);

            view.setTag(nav_class);
        }

        nav_class = (nav_class) view.getTag();
        final model_nav2 modelNav = model_nav_list.get(position);

        nav_class.nav_text.setText(modelNav.get_name());
        // The Drawable is set as it is, with no resource lookup, so the same object may be shown
        // by several rows.
        nav_class.nav_icon.setImageDrawable(modelNav.get_icon());

        return view;
    }

    /**
     * Keeps a row's icon and label views so that recycling does not repeat the findViewById calls.
     */
    private class nav_class
    {
        private ImageView nav_icon;
        private TextView nav_text;

    }
}
