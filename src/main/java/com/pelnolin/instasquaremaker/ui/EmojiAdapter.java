/*
 * Feeds a list of EmojiItem objects to a grid, one image button per item, and a tap adds that
 * item's asset as a sticker through the activity. Views are recycled through a holder stored in
 * the view's tag.
 */
package com.pelnolin.instasquaremaker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.pelnolin.instasquaremaker.R;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {

	private EditController editController;
	private ArrayList<EmojiItem> items;
	
	public EmojiAdapter(EditController c, ArrayList<EmojiItem> items) {

		this.editController = c;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int i)
	{
		return getItemAt(i);
	}
	
	public EmojiItem getItemAt(int i)
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// Ids come from the items themselves; EmojiGridToolbar gives each one the index of its
		// asset.
		return getItemAt(i).getId();
	}


	@Override
	public View getView(int i, View view,
			ViewGroup viewgroup) {
		
		EmojiViewHolder viewHolder;
        final EmojiItem item = getItemAt(i);  
		
		// New views are inflated once, filling the width and taking the emoji_size dimension as
		// their height.
		if (view == null)
		{
			view = LayoutInflater.from(editController.getActivity()).inflate(R.layout.grid_view_emoji, null, false);
		
			viewHolder = new EmojiViewHolder();
			viewHolder.imageButton = (ImageButton) view.findViewById(R.id.grid_item_emoji);

			int bmpSize = (int) editController.getActivity().getResources().getDimension(R.dimen.emoji_size);

			viewHolder.imageButton.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bmpSize));

			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (EmojiViewHolder) view.getTag();
            // A recycled button first loses its previous item's listener, so a null item leaves it
            // with no click action.
            viewHolder.imageButton.setOnClickListener(null);
		}

        // The item is captured as final, so the listener adds the asset of the row it was bound
        // to.
        if(item != null) {  
            // Set the image  
            viewHolder.imageButton.setImageDrawable( item.getDrawable());

            // Set the click listener  
            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {
                    editController.getActivity().addStickerFromAsset(item.getAssetPath());
                }  
            });  
        } 
		return view;
	};
	
	class EmojiViewHolder
	{
		ImageButton imageButton;
	}

}
