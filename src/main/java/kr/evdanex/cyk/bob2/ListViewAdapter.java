/*
 * Feeds a ListView with Listview_item1 rows and picks each row's layout from its view type and
 * from the host MainActivity's current_page. list1 is the caller's own list, used by reference for
 * display; arraylist is a copy made at construction, and filter() rebuilds list1 from it. getView
 * binds each row through a ViewHolder stored in the view's tag. It also writes checkbox changes
 * back into the item and sends row clicks to Page1 or page4 depending on the current page. The
 * Context must be a MainActivity, because getView casts it.
 */
package kr.evdanex.cyk.bob2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter
{
	/**
	 * This is the same list object the caller passed, so filter() clearing and refilling it also
	 * changes the caller's list.
	 */
	public List<Listview_item1> list1 = null;
	LayoutInflater inflater;
	Context mContext;
	
	/**
	 * The snapshot is taken once. Items added to list1 later are lost the next time filter() runs.
	 */
	private ArrayList<Listview_item1> arraylist;
	public static final int viewType1 = 0;
	public static final int viewType2 = 1;
	/**
	 * getViewTypeCount reports 2, so every item's getType must return 0 or 1.
	 */
	public static final int viewTypemax = viewType2 + 1;
	
	public ListViewAdapter(Context context, List<Listview_item1> getList)
	{
		mContext = context;
		list1 = getList;
		inflater = LayoutInflater.from(mContext);		
		this.arraylist = new ArrayList<Listview_item1>();
		this.arraylist.addAll(getList);
	}

	@Override
	public int getCount()
	{
		return list1.size();
	}

	@Override
	public Listview_item1 getItem(int position)
	{
		return list1.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return viewTypemax;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// The view type comes from the item itself, so each row can choose its own branch in
		// getView.
		return list1.get(position).getType();
	}
	
	private void getView_Trick(View v)
	{
		CheckBox cb1 = (CheckBox)v.findViewById(R.id.checkBox1);
		ImageView iv1 = (ImageView)v.findViewById(R.id.imageView1);
		TextView tv1 = (TextView)v.findViewById(R.id.textView1);
		TextView tv2 = (TextView)v.findViewById(R.id.textView2);
		TextView tv3 = (TextView)v.findViewById(R.id.textView3);
		TextView tv4 = (TextView)v.findViewById(R.id.textView4);
		TextView tv5 = (TextView)v.findViewById(R.id.textView5);

	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Type 0 rows are recycled through a ViewHolder. Type 1 rows take the separate branch at
		// the end.
		final int vt=getItemViewType(position);
		if (vt == viewType1) {
			final ViewHolder holder;
			// Layouts are inflated only for new rows: PAGE1 uses listview_item1, PAGE3 uses
			// listview_item3 and PAGE4 uses listview_item4. The holder is stored in the tag so
			// that recycled rows skip findViewById.
			if(view==null)
			{
				holder = new ViewHolder();
				MainActivity mc = (MainActivity) mContext;
				switch(mc.current_page)
				{
				case PAGE1:
					view = inflater.inflate(R.layout.listview_item1, null);
					break;
				case PAGE3:
					view = inflater.inflate(R.layout.listview_item3, null);
					break;
				case PAGE4:
					view = inflater.inflate(R.layout.listview_item4, null);
					break;
				default:
					break;
				}
					// Locate the views in listview_item
					holder.checkBox1 = (CheckBox)view.findViewById(R.id.checkBox1);
					holder.imageView1 = (ImageView)view.findViewById(R.id.imageView1);
					holder.textView1 = (TextView)view.findViewById(R.id.textView1);
					holder.textView2 = (TextView)view.findViewById(R.id.textView2);
					holder.textView3 = (TextView)view.findViewById(R.id.textView3);
					holder.textView4 = (TextView)view.findViewById(R.id.textView4);
					holder.textView5 = (TextView)view.findViewById(R.id.textView5);
					holder.option1 = (TextView)view.findViewById(R.id.option1);
					view.setTag(holder);
			}
			else
			{
				// A recycled view already carries the holder set when it was first inflated in
				// this branch.
				holder = (ViewHolder)view.getTag();
			}
			holder.checkBox1.setChecked(list1.get(position).getChecked());
			// The checkbox label is the one-based row number, so position 0 shows "1".
			holder.checkBox1.setText(Integer.toString(position + 1));
			// Capture position and set results to the TextViews
			holder.imageView1.setImageDrawable(list1.get(position).getImage1());
			holder.textView1.setText(list1.get(position).getText1());
			holder.textView2.setText(list1.get(position).getText2());
			holder.textView3.setText(list1.get(position).getText3());
			holder.textView4.setText(list1.get(position).getText4());
			holder.textView5.setText(list1.get(position).getText5());
			holder.option1.setText(list1.get(position).getOption1());

			// The listener is set again on every bind, so it captures the current position rather
			// than the one the view first showed. It copies the checked state into the item, then
			// Refresh redraws the list.
			holder.checkBox1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(holder.checkBox1.isChecked() == true)
					{
						list1.get(position).setChecked(true);
					}
					else
					{
						list1.get(position).setChecked(false);
					}
					Refresh();
				}	
			});
			// Each text view is made as wide as the list itself.
			holder.textView1.setWidth(parent.getWidth());
			holder.textView2.setWidth(parent.getWidth());
			holder.textView3.setWidth(parent.getWidth());
			holder.textView4.setWidth(parent.getWidth());
			holder.textView5.setWidth(parent.getWidth());

			MainActivity mc = (MainActivity) mContext;
			// Per-page extras: PAGE1 and PAGE4 widen their header's txvContent to the list width,
			// and PAGE3 applies font sizes from option_serial.
			switch (mc.current_page)
			{
				case PAGE1:
					Page1 pager = (Page1)mc.getFragmentManager().findFragmentById(R.id.mainFrame);
					TextView txvi = (TextView) pager.header.findViewById(R.id.txvContent);
					txvi.setWidth(parent.getWidth());
					break;
				case PAGE3:
					// The sizes are strings parsed as dip values, so a non-integer string throws
					// NumberFormatException here. The first three views use fontsize_header and
					// the fourth uses fontsize_contents.
					holder.textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(mc.option_serial.fontsize_header));
					holder.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(mc.option_serial.fontsize_header));
					holder.textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(mc.option_serial.fontsize_header));
					holder.textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(mc.option_serial.fontsize_contents));
					break;
				case PAGE4:
					TextView txv = (TextView) mc.page4.header.findViewById(R.id.txvContent);
					txv.setWidth(parent.getWidth());
					break;
				default:
					break;
			}

		// Each bind sets a fresh click listener, so the captured position always matches the row
		// currently shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Block repeated clicks for one second
				v.setEnabled(false);
				// If the sleep is interrupted, the row stays disabled. It is enabled again on the UI
				// thread, the only one that may touch views.
				Thread thread1 = new Thread(new Runnable() {
					@Override
					public void run() 
					{
						try
						{
							Thread.sleep(1000);
							((MainActivity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									v.setEnabled(true);
								}
							});
						}
						catch(Exception err)
						{
						}
					}
				});
				// The re-enable timer starts before the click is handled, so the one-second lock
				// runs alongside the page change.
				thread1.start();
				
				// The clicked view is the row itself, so its tag holds the ViewHolder bound above.
				ViewHolder holder = (ViewHolder) v.getTag();
				MainActivity mc = (MainActivity) mContext;
				switch(mc.current_page)
				{
					case PAGE1:
						Page1 pager = (Page1)mc.getFragmentManager().findFragmentById(R.id.mainFrame);
						// selectedIndex comes from the item's getIndex_default, not from the list
						// position, so it does not shift when filtering reorders rows.
						pager.selectedIndex = list1.get(position).getIndex_default();
						pager.viewItem(false, holder);
						break;
					case PAGE4:
						mc.page4.selectedIndex = list1.get(position).getIndex_default();
						
						// In message-selection mode, a click hands textView1's text to page3 and
						// switches to it on the back stack, updating current_page to match.
						// Otherwise, page4 shows the item.
						if(mc.isSelectSendMessageList == true)
						{
							mc.getFragmentManager().beginTransaction().hide(mc.page4).show(mc.page3).addToBackStack(null).commit();
							mc.current_page = CURRENT_PAGE.PAGE3;
							mc.page3.setSelectedMessage(holder.textView1.getText().toString());
							mc.SetRightMenuName("Connection", "Extend Screen", null, null, null);
						}
						else
							mc.page4.viewItem(false, holder);
						break;
					default:
						break;
				}

			}

		});
	} else if (vt == viewType2) {
			// Type 1 rows are inflated fresh on every call and ignore the recycled view.
			view = inflater.inflate(R.layout.listview_item3_trick, null);
			getView_Trick(view);
		}
		return view;
	}
	
	public class ViewHolder
	{
    	CheckBox checkBox1;
    	ImageView imageView1;
        TextView textView_Index;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        TextView option1;
	}
	
	public void Refresh()
	{
		// Makes the ListView call getView again for the visible rows.
		notifyDataSetChanged(); 
	}
	
	// 검색을 수행하는 메소드
		public void filter(String charText) {

		    // Both the query and each field are lowercased with the default locale, so matching
		    // ignores case; for example, "HELLO" matches "Hello world".
		    charText = charText.toLowerCase(Locale.getDefault());
		    // The list is rebuilt from scratch, so an empty query restores every item from the
		    // snapshot in its original order.
		    list1.clear();
		    if (charText.length() == 0) {
		        list1.addAll(arraylist);
		    } 
		    else
		    {
		        for (Listview_item1 wp : arraylist)
		        {
		            // The first matching field adds the item, so each item appears once.
		            if (wp.getText1().toLowerCase(Locale.getDefault()).contains(charText))
		            {
		            	list1.add(wp);
		            }
                    else if (wp.getText2().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        list1.add(wp);
                    }
                    else if (wp.getText3().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        list1.add(wp);
                    }
                    else if (wp.getText4().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        list1.add(wp);
                    }
                    else if (wp.getText5().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        list1.add(wp);
                    }
                }
		     }
		    // The ListView is notified only after the whole rebuild, so it redraws once.
		    notifyDataSetChanged();
		    
		}
}
