/*
 * Supplies icon-and-label cells for a chat tools panel through the BaseAdapter contract. setDatas
 * copies the entries into the adapter's own list. getView inflates item_imchat_tools only when no
 * view is offered for reuse, and keeps the two child views in a holder stored as the view's tag.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.IMChatIcon;

import java.util.ArrayList;
import java.util.List;

public class IMChatToolsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IMChatIcon> list;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public IMChatToolsAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show here. It does not call
     * notifyDataSetChanged, so the AdapterView updates only after that is called.
     */
    public void setDatas(List<IMChatIcon> imChatIcons) {
        list.clear();
        list.addAll(imChatIcons);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so an ID names a slot, not a particular entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        IMChatToolViewHolder holder = null;
        IMChatIcon imChatIcon = list.get(position);
        // A view offered for reuse already carries the holder set as its tag when it was created,
        // which saves repeating findViewById.
        if (convertView == null) {
            holder = new IMChatToolViewHolder();

            convertView = inflater.inflate(R.layout.item_imchat_tools, parent, false);

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_imchat_tool);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_imchat_tool);
            convertView.setTag(holder);
        } else {
            holder = (IMChatToolViewHolder) convertView.getTag();
        }
        // Both values are set on every call, so a reused view never keeps the previous entry's
        // icon or label.
        holder.imageView.setImageResource(imChatIcon.getDrawable());
        holder.textView.setText(imChatIcon.getLabel());

        return convertView;
    }

    public class IMChatToolViewHolder {
        ImageView imageView;
        TextView textView;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
