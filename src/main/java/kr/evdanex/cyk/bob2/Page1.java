/*
 * Shows the DEFAULT_TABLE rows whose TYPE1 is 'page1' in a list with a clickable header, and lets
 * the user add, edit and delete them through dialogs. getDataList reads the rows through
 * mainActivity.dbms_sqlite into arraylist and binds a new ListViewAdapter, which is also handed to
 * mainActivity.listViewAdapter. Every write path (setOK, setOK_Delete, setOK_DeleteAll) ends by
 * calling getDataList again, so the list follows the table. The header checks or unchecks all
 * items and sorts them by the first text column. viewItem and deleteItem are the public entry
 * points for the dialogs.
 */
package kr.evdanex.cyk.bob2;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Page1 extends Fragment {
	
	/**
	 * Backing list of items: cleared and refilled by getDataList, sorted in place by the header,
	 * and passed to each new adapter.
	 */
	private List<Listview_item1> arraylist = new ArrayList<Listview_item1>();
	public ListView listView;
	private EditText editsearch;
	public ListViewAdapter adapter;
	/**
	 * Host activity cast from getActivity(); it supplies the database helper and receives the
	 * current adapter.
	 */
	MainActivity mainActivity;
	private View view_page1;
	public View header;
	/**
	 * INDEX_DEFAULT of the row an edit save targets; setOK's UPDATE reads it, and nothing in this
	 * class assigns it, so callers must set it before the edit dialog's OK.
	 */
	public int selectedIndex = 0;
	/**
	 * Whether the last header click checked every item; it starts false, so the first click checks
	 * all.
	 */
	private boolean selectedAll = false;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page1, container, false);
		this.view_page1 = rootView;		
		mainActivity = (MainActivity)getActivity();
		// Must run before initGUI, which adds the header to the listView that getDataList looks
		// up.
		getDataList();
		initGUI();
		return rootView;
	}

	private void initGUI() {
		header = getActivity().getLayoutInflater().inflate(R.layout.listview_item1_header, null);

		listView.addHeaderView(header);
		
		final TextView textView1= (TextView) header.findViewById(R.id.txvIndex);
		textView1.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Each click flips between checking and unchecking every item, whatever boxes were
		    	// changed in between; with item 1 checked and item 2 unchecked, the first click
		    	// checks both and the second unchecks both.
		    	if (selectedAll == false){
		    		for(int i = 0; i < arraylist.size(); i++) {
		                arraylist.get(i).setChecked(true);
		            }
		    		selectedAll = true;
		    	} else {
		    		for(int i = 0; i < arraylist.size(); i++) {
		                arraylist.get(i).setChecked(false);
		            }
		    		selectedAll = false;
		    	}
		    	adapter.notifyDataSetChanged();
		    }
		});
		
		final TextView textView2= (TextView) header.findViewById(R.id.txvImage);
		textView2.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    }
		});
		
		final TextView textView3= (TextView) header.findViewById(R.id.txvContent);
		textView3.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The label itself holds the sort direction: if it shows the up arrow it switches
		    	// to the down arrow and sorts by text1 descending, ignoring case; otherwise it
		    	// sorts ascending. For 'b', 'A', 'c', descending gives 'c', 'b', 'A'.
		    	if (textView3.getText().toString().equals("내용 ▲")){
		    		textView3.setText("내용 ▼");
		    		
		    		Collections.sort(arraylist, new Comparator<Listview_item1>() {
			        	@Override
			            public int compare(Listview_item1 obj1, Listview_item1 obj2) {
			                return obj2.getText1().compareToIgnoreCase(obj1.getText1());
			            }
			        });
		    	} else {
		    		textView3.setText("내용 ▲");
		    		
		    		Collections.sort(arraylist, new Comparator<Listview_item1>() {
			        	@Override
			            public int compare(Listview_item1 obj1, Listview_item1 obj2) {
			        		// 오름차순(ASC)
			                return obj1.getText1().compareToIgnoreCase(obj2.getText1());
			            }
			        });
		    	}
				// The sort reorders arraylist in place, so the adapter built over it is told to
				// redraw.
				adapter.notifyDataSetChanged();
		    }
		});
	}
	
	public void getDataList(){
		// With no database helper nothing is loaded and listView stays unassigned.
		if (mainActivity.dbms_sqlite != null){
			arraylist.clear();
			adapter = new ListViewAdapter(view_page1.getContext(), arraylist);
			listView = (ListView) view_page1.findViewById(R.id.lstPageMain);
			listView.setAdapter(adapter);
			mainActivity.listViewAdapter = adapter;
			
			Listview_item1 item1;
			// Columns are read by position: 0 INDEX_DEFAULT, 1 type, 2 check flag, 3 image blob, 4
			// to 8 text1 to text5, 9 option1. The table's column order must match.
			Cursor cursor = mainActivity.dbms_sqlite.selectSQL("SELECT * FROM DEFAULT_TABLE WHERE TYPE1 = 'page1'");
			
			while(cursor.moveToNext()){
				
				  // A row that throws is reported in a toast and skipped, and the remaining rows
				  // still load.
				  try {
					  int index_default = cursor.getInt(0);
					  String type_data1 = cursor.getString(1);
					  Boolean check1 = false;
					  if (cursor.getString(2) != null || cursor.getString(2) != ""){
						  // parseBoolean yields true only for the text 'true' in any case, so a
						  // stored '0' or '1' reads as unchecked.
						  check1 =  Boolean.parseBoolean(cursor.getString(2));
					  }
					  Drawable image1 = null;
					  // A null blob leaves the item without an image.
					  if (cursor.getBlob(3) != null)
					  {
						  Resources res = getActivity().getResources();
						  image1 = Utill.byteArrayToDrawable(cursor.getBlob(3), res);
					  }
					  String text1 = cursor.getString(4);
					  String text2 = cursor.getString(5);
					  String text3 = cursor.getString(6);
					  String text4 = cursor.getString(7);
					  String text5 = cursor.getString(8);
					  String option1 = cursor.getString(9);
					  
					  // The first constructor argument is 0 for every loaded row.
					  item1 = new Listview_item1(0, index_default, check1, image1, text1, text2, text3, text4, text5, option1);
					  arraylist.add(item1);

				  }
				  catch (Exception e){
					  Toast.makeText(mainActivity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				  }
				
			 }
			cursor.close();
			
			// The adapter is rebuilt over the filled list and set again on listView and
			// mainActivity, replacing the one bound before the loop.
			adapter = new ListViewAdapter(view_page1.getContext(), arraylist);
			listView = (ListView) view_page1.findViewById(R.id.lstPageMain);
			listView.setAdapter(adapter);
			mainActivity.listViewAdapter = adapter;
		}
	}
	
	public void setListener(final Dialog dialog){
		// When the dialog has no radioGroup1, the method does nothing.
		RadioGroup radioGroup = ( RadioGroup )dialog.findViewById( R.id.radioGroup1 );
		if( radioGroup != null )
		{
			radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					ImageView imageMain1 = (ImageView) dialog.findViewById(R.id.imageMain1);
			        // Each radio choice swaps the preview image, and radio3, radio4 and radio5 all
			        // show the same drawable. Any other id leaves the image unchanged.
			        switch ( checkedId ) {
			        case R.id.radio1 : imageMain1.setImageDrawable(Utill.getDrawable(view_page1.getContext(), R.drawable.reader)); 
									   break;
			        case R.id.radio2 : imageMain1.setImageDrawable(Utill.getDrawable(view_page1.getContext(), R.drawable.light)); 
									   break;
			        case R.id.radio3 : imageMain1.setImageDrawable(Utill.getDrawable(view_page1.getContext(), R.drawable.pc)); 
									   break;
			        case R.id.radio4 : imageMain1.setImageDrawable(Utill.getDrawable(view_page1.getContext(), R.drawable.pc)); 
									   break; 
			        case R.id.radio5 : imageMain1.setImageDrawable(Utill.getDrawable(view_page1.getContext(), R.drawable.pc)); 
									   break; 
			        }
				}
			});
		}
	}

	/**
	 * Copies a row's displayed values from its ViewHolder into the edit dialog. The radio is
	 * checked before the image is set because checking fires the listener from setListener, which
	 * replaces the preview with the option's stock drawable; the later setImageDrawable then puts
	 * back the row's own image.
	 */
	private void SetItemData(Dialog dialog, ListViewAdapter.ViewHolder holder) {
		TextView text1 = (TextView) dialog.findViewById(R.id.txvIndex);
		text1.setText(holder.checkBox1.getText().toString());
		TextView text2 = (TextView) dialog.findViewById(R.id.txvTitle);
		text2.setText("Edit");
		
		ImageView imageMain1 = (ImageView) dialog.findViewById(R.id.imageMain1);
		RadioGroup group1 = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
		EditText edtEdit1 = (EditText) dialog.findViewById(R.id.edtText1);
		EditText edtEdit2 = (EditText) dialog.findViewById(R.id.edtText2);
		EditText edtEdit3 = (EditText) dialog.findViewById(R.id.edtText3);
		EditText edtEdit4 = (EditText) dialog.findViewById(R.id.edtText4);
		EditText edtEdit5 = (EditText) dialog.findViewById(R.id.edtText5);
		
		RadioGroup radioGroup1 = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
		String op = holder.option1.getText().toString();
		// Option text '0' to '4' picks radio1 to radio5 by position, and anything else, including
		// empty text, falls back to radio1. This mapping reverses the index that setOK stores.
		switch (op){
			case "0" : radioGroup1.check(R.id.radio1);
					   break;
			case "1" : radioGroup1.check(R.id.radio2);
		 			   break;
			case "2" : radioGroup1.check(R.id.radio3);
		 			   break;
			case "3" : radioGroup1.check(R.id.radio4);
		 			   break;
			case "4" : radioGroup1.check(R.id.radio5);
		 			   break;
			default : radioGroup1.check(R.id.radio1);
					  break;
		}
		
		imageMain1.setImageDrawable(holder.imageView1.getDrawable());
		edtEdit1.setText(holder.textView1.getText());	
		edtEdit2.setText(holder.textView2.getText());
		edtEdit3.setText(holder.textView3.getText());
		edtEdit4.setText(holder.textView4.getText());
		edtEdit5.setText(holder.textView5.getText());
	}

	public void deleteItem(final boolean isDeleteAll) {
		
		final Dialog dialog = new Dialog(mainActivity);
		dialog.setContentView(R.layout.messagebox);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  
		TextView txvTitle = (TextView) dialog.findViewById(R.id.txvTitle);
		TextView txvContent = (TextView) dialog.findViewById(R.id.txvText1);
		if (isDeleteAll == true){
			txvTitle.setText("delete all item");
			txvContent.setText("Deletes all entries. continue?");
		} else {
			txvTitle.setText("delete selected item");
			txvContent.setText("Delete the selected entry. continue?");
		}
		
		//Title Line Color 지우기
		final int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = dialog.findViewById(dividerId);
		if (divider != null) {
		     divider.setBackgroundColor(Color.argb(0, 0, 0, 0));
		} 
		
		Button getButtonOK = (Button)dialog.findViewById(R.id.btnOK);
		// The dialog travels on the button's tag, so the listener can dismiss it.
		getButtonOK.setTag(dialog);
		getButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Dialog dialog1 = (Dialog)view.getTag();
				if (isDeleteAll == true){
					setOK_DeleteAll();
				} else {
					List<String> list = new ArrayList<String>();
					// Collects, as strings, the INDEX_DEFAULT of every checked item in
					// adapter.list1.
					for (int i = 0; i < adapter.list1.size(); i++) {
						if (adapter.list1.get(i).getChecked() == true){
							list.add(Integer.toString(adapter.list1.get(i).getIndex_default()));
						} 
			    	}
					String[] selectedListInfo = list.toArray(new String[list.size()]);
					setOK_Delete(selectedListInfo);
				}
				dialog1.dismiss();
			}
		});
		
		Button getButtonCancel = (Button)dialog.findViewById(R.id.btnCancel);
		getButtonCancel.setTag(dialog);
		getButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Dialog dialog1 = (Dialog)view.getTag();
				dialog1.dismiss();
			}
		});
		  
		dialog.show();
	}
	
	private void setOK_Delete(String[] listIndex) {
		// Joins the indices into an SQL IN list: for selected rows 3 and 7 the statement becomes
		// DELETE FROM DEFAULT_TABLE WHERE INDEX_DEFAULT IN (3, 7);. The list is reloaded
		// afterwards.
		String joinedString = TextUtils.join(", ", listIndex);
		
		mainActivity.dbms_sqlite.executeSQL(
				String.format("DELETE FROM DEFAULT_TABLE WHERE INDEX_DEFAULT IN (%s);", joinedString));
		getDataList();
		adapter.notifyDataSetChanged();
		Toast.makeText(mainActivity.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
	}
	
	private void setOK_DeleteAll() {
		
		// Only the rows listed on this page, those of TYPE1 'page1'.
		mainActivity.dbms_sqlite.deleteSQL("DEFAULT_TABLE", "TYPE1 = ?", new String[]{"page1"});
		getDataList();
		adapter.notifyDataSetChanged();
		Toast.makeText(mainActivity.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Add mode keeps the dialog open after OK so several items can be entered; edit mode closes
	 * it once the item is saved.
	 */
	public void viewItem(final boolean isAddItem, ListViewAdapter.ViewHolder holder) {
		
		// Add mode starts from whatever the page1_subview1 layout defines, while edit mode fills
		// the fields from holder, which is read only in that mode.
		final Dialog dialog1 = new Dialog(mainActivity);
		dialog1.setContentView(R.layout.page1_subview1);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  
		// Registered before SetItemData so that the radio check there also updates the preview.
		setListener(dialog1);

		if (isAddItem == false){
			SetItemData(dialog1, holder);
		}

		//Title Line Color 지우기
		final int dividerId = dialog1.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		final View divider = dialog1.findViewById(dividerId);
		if (divider != null) {
		     divider.setBackgroundColor(Color.argb(0, 0, 0, 0));
		} 
		
		Button getButtonOK = (Button)dialog1.findViewById(R.id.btnOK);
		getButtonOK.setTag(dialog1);
		getButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = (Dialog)v.getTag();
				// setOK returns false when validation fails, so in either mode the dialog stays
				// open for correction.
				if (setOK(v, isAddItem) && isAddItem == false){
					dialog.dismiss();
				}
			}
		});
		
		Button getButtonCancel = (Button)dialog1.findViewById(R.id.btnCancel);
		getButtonCancel.setTag(dialog1);
		getButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = (Dialog)v.getTag();
				dialog.dismiss();
			}
		});
		  
		dialog1.show();
	}

	/**
	 * Validates and saves the dialog's fields. It returns false after a toast and focus on the
	 * first empty required field (edtText1 to edtText3, where whitespace-only counts as empty),
	 * and returns true after writing.
	 */
	private boolean setOK(View v, boolean isAddItem) {
		Dialog dialog1 = (Dialog)v.getTag();
		ImageView imageMain1 = (ImageView) dialog1.findViewById(R.id.imageMain1);
		EditText edtEdit1 = (EditText) dialog1.findViewById(R.id.edtText1);
		EditText edtEdit2 = (EditText) dialog1.findViewById(R.id.edtText2);
		EditText edtEdit3 = (EditText) dialog1.findViewById(R.id.edtText3);
		EditText edtEdit4 = (EditText) dialog1.findViewById(R.id.edtText4);
		EditText edtEdit5 = (EditText) dialog1.findViewById(R.id.edtText5);
		
		// get selected radio button from radioGroup
	    RadioGroup radioGroup = (RadioGroup) dialog1.findViewById(R.id.radioGroup1);
	    int selectedId = radioGroup.getCheckedRadioButtonId();

	    // find the radiobutton by returned id
	    View radioButton = radioGroup.findViewById(selectedId);
	    // The stored option is the checked button's position in the group; radio3 as third child
	    // gives 2, matching SetItemData's mapping.
	    int idx = radioGroup.indexOfChild(radioButton);
		
		if (edtEdit1.getText().toString().trim().equals("")){
			Toast.makeText(mainActivity.getApplicationContext(), edtEdit1.getHint().toString() +  " Please enter the item." , Toast.LENGTH_SHORT).show();
			edtEdit1.requestFocus();
			return false;
		} else if (edtEdit2.getText().toString().trim().equals("")) {
			Toast.makeText(mainActivity.getApplicationContext(), edtEdit2.getHint().toString() + " Please enter the item." , Toast.LENGTH_SHORT).show();
			edtEdit2.requestFocus();
			return false;
		} else if (edtEdit3.getText().toString().trim().equals("")) {
			Toast.makeText(mainActivity.getApplicationContext(), edtEdit3.getHint().toString() + " Please enter the item." , Toast.LENGTH_SHORT).show();
			edtEdit3.requestFocus();
			return false;
		} else {
			 ContentValues cv = new ContentValues();
		     cv.put("type1", "page1" );
		     // Both add and edit reset the check flag to '0'.
		     cv.put("check1", "0" );
		     // The image currently in the preview is stored, whether it is the row's own image or
		     // a radio default.
		     byte[] image1 = Utill.drawableToByteArray(imageMain1.getDrawable());
		     cv.put("image1", image1);
		     cv.put("text1", edtEdit1.getText().toString());
		     cv.put("text2", edtEdit2.getText().toString());
		     cv.put("text3", edtEdit3.getText().toString());
		     cv.put("text4", edtEdit4.getText().toString());
		     cv.put("text5", edtEdit5.getText().toString());
		     cv.put("option1", Integer.toString(idx));
		     
		     if (isAddItem == false){
		    	 // Edit updates the row whose INDEX_DEFAULT equals selectedIndex; add inserts a
		    	 // row with no INDEX_DEFAULT value in cv.
		    	 mainActivity.dbms_sqlite.updateSQL("DEFAULT_TABLE", cv, "INDEX_DEFAULT = " + Integer.toString(selectedIndex), null);
		     } else {
		    	 mainActivity.dbms_sqlite.insertSQL("DEFAULT_TABLE", cv);
		     }
		     getDataList();
		     adapter.notifyDataSetChanged();
		     Toast.makeText(mainActivity.getApplicationContext(), "저장 되었습니다." , Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	/**
	 * Fills the list with ten fixed sample rows, numbered 1 to 10 as INDEX_DEFAULT and sharing one
	 * drawable, then binds a new adapter over them without touching the database.
	 */
	private void initListView_Sample() {
		String[] text1 = { "1",  "2",   "3",      "4",       "5",          "6",        "7",       "8",          "9",      "10"};
		String[] text2 = { "China","India","United States","Indonesia","Brazil","Pakistan","Nigeria","Bangladesh","Russia","Japan"};
		String[] text3 = { "1,354,040,000", "1,210,193,422", "315,761,000","237,641,326", "193,946,886", "182,912,000", "170,901,000", "152,518,015", "143,369,806", "127,360,000"};
		
		
		Listview_item1 item1;
		listView = (ListView) view_page1.findViewById(R.id.lstPageMain);
		for (int i = 0; i < text1.length; i++) {
			Drawable image1 = Utill.getDrawable(view_page1.getContext(), R.drawable.password);
			item1 = new Listview_item1(0, i+1, false, image1, text1[i], text2[i],text3[i],"","", "");
			arraylist.add(item1);
		}
		
		adapter = new ListViewAdapter(view_page1.getContext(), arraylist);
		mainActivity.listViewAdapter = adapter;
		listView.setAdapter(adapter);
	}
}
