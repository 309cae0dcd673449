/*
 * Feeds a list widget from a List of model_nav, inflating R.layout.nav_item for each row and
 * filling its image and text views. Rows are recycled: when a row view is first built, its two
 * child views are looked up once and stored in the view's tag, and later calls reuse them.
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

public class nav_list_adapter extends BaseAdapter
{
    private List<model_nav> model_nav_list;
    private Context context;

    public nav_list_adapter(Context context, List<model_nav> model_nav_list)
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
        // A null view means no recycled row is available. Any non-null view is taken to have been
        // built here and to carry a nav_class tag.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.nav_item, parent, false);

            nav_class = new nav_class();
            nav_class.nav_icon = view.findViewById(R.id.imageView6);
            nav_class.nav_text = view.findViewById(R.id.textView10);

            view.setTag(nav_class);
        }

        nav_class = (nav_class) view.getTag();
        // The position is bounded by getCount, which is the list size.
        final model_nav modelNav = model_nav_list.get(position);

        nav_class.nav_text.setText(modelNav.get_name());
        nav_class.nav_icon.setImageResource(modelNav.get_icon_id());

        return view;
    }

    /**
     * Caches a row's icon and label views so that they are not searched for again on each reuse.
     */
    private class nav_class
    {
        private ImageView nav_icon;
        private TextView nav_text;

    }
}
