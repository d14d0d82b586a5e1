/*
 * Shows the DEFAULT_TABLE rows whose TYPE1 is 'page4' in a ListView and lets the user sort, check,
 * add, edit and delete them through dialogs. onCreateView keeps the inflated view and the
 * activity. It then calls getDataList, which refills arraylist from the database and binds a new
 * ListViewAdapter that is also stored in mainActivity.listViewAdapter. initGUI has to run after
 * that, because it adds the header to the listView that getDataList assigns. Each save or delete
 * writes to the database first and then calls getDataList again, so the list is rebuilt from the
 * table rather than patched in memory. The open add/edit dialog is kept in showingDialog so the
 * text watcher on its first field can reach its radio buttons.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Page4 extends Fragment {
    /**
     * Rows backing the list. getDataList clears and refills it. The header's sort and select-all
     * handlers change it in place and then call notifyDataSetChanged.
     */
    private List<Listview_item1> arraylist = new ArrayList<Listview_item1>();
    /**
     * Recreated on every getDataList call, and the same instance is stored in
     * mainActivity.listViewAdapter.
     */
    public ListViewAdapter adapter;
    public ListView listView;
    private EditText editsearch;
    public View header;
    private View view_page;
    MainActivity mainActivity;
    /**
     * INDEX_DEFAULT of the row an edit saves to. setOK puts it in the UPDATE condition when not
     * adding, so it must hold the edited row's index before OK is pressed.
     */
    public int selectedIndex = 0;

    /**
     * Select-all toggle for the header's index column: false means the next tap checks every row,
     * true means it clears every row.
     */
    private boolean selectedAll = false;
    /**
     * The add/edit dialog currently open, which tw reads. It is set back to null when that
     * dialog's buttons close it.
     */
    Dialog showingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page4, container, false);
        // Kept because getDataList, the dialogs and the sample loader look up views and the
        // context through it.
        view_page = view;

        mainActivity = (MainActivity)getActivity();

        // Must come before initGUI, which adds its header to the listView assigned here.
        getDataList();

        initGUI();
        return view;
    }

    private void initGUI() {
        // Inflated with no parent. Its three columns act as the select-all and sort controls.
        header = getActivity().getLayoutInflater().inflate(R.layout.listview_item4_header, null);
        listView.addHeaderView(header);

        final TextView textView1 = (TextView)header.findViewById(R.id.txvIndex);
        textView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // One tap sets every row to the same state and ignores rows the user checked one
                // by one. For example, with selectedAll false and two of five rows checked, a tap
                // checks all five.
                if (selectedAll == false) {
                    for (int i = 0; i < arraylist.size(); i++) {
                        arraylist.get(i).setChecked(true);
                    }
                    selectedAll = true;
                } else {
                    for (int i = 0; i < arraylist.size(); i++) {
                        arraylist.get(i).setChecked(false);
                    }
                    selectedAll = false;
                }
                adapter.notifyDataSetChanged();
            }
        });

        final TextView textView2 = (TextView)header.findViewById(R.id.txvImage);
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label holds the sort direction. If it reads "Type ▲", this tap sorts
                // descending and shows ▼. Any other text sorts ascending and shows ▲.
                if (textView2.getText().toString().equals("Type ▲")) {
                    textView2.setText("Type ▼");

                    // Sorts arraylist in place by text5, ignoring case.
                    Collections.sort(arraylist, new Comparator<Listview_item1>() {
                        public int compare(Listview_item1 obj1, Listview_item1 obj2) {
                            // The arguments are swapped, so the order is descending: "Hex" comes
                            // before "Ascii".
                            return obj2.getText5().compareToIgnoreCase(obj1.getText5());
                        }
                    });
                }
                else {
                    textView2.setText("Type ▲");

                    Collections.sort(arraylist, new Comparator<Listview_item1>() {
                        public int compare(Listview_item1 obj1, Listview_item1 obj2) {
                            // Ascending order, so "Ascii" comes before "Hex".
                            return obj1.getText5().compareToIgnoreCase(obj2.getText5());
                        }
                    });
                }
                // Needed because the sort reorders the backing list without the adapter knowing.
                adapter.notifyDataSetChanged();
            }
        });

        final TextView textView3 = (TextView)header.findViewById(R.id.txvContent);
        textView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same direction toggle as the Type column, keyed on text1 instead of text5.
                if (textView3.getText().toString().equals("Message ▲")) {
                    textView3.setText("Message ▼");

                    Collections.sort(arraylist, new Comparator<Listview_item1>() {
                        public int compare(Listview_item1 obj1, Listview_item1 obj2) {
                            return obj2.getText1().compareToIgnoreCase(obj1.getText1());
                        }
                    });
                }
                else {
                    textView3.setText("Message ▲");

                    Collections.sort(arraylist, new Comparator<Listview_item1>() {
                        public int compare(Listview_item1 obj1, Listview_item1 obj2) {
                            return obj1.getText1().compareToIgnoreCase(obj2.getText1());
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the list from the database. When dbms_sqlite is null, the method does nothing, and
     * listView and adapter stay as they were.
     */
    public void getDataList() {
        if (mainActivity.dbms_sqlite != null) {
            // Cleared so that a reload replaces the rows instead of appending to them.
            arraylist.clear();

            // An adapter is bound over the emptied list before the query runs, then replaced by a
            // new one after the loop.
            adapter = new ListViewAdapter(view_page.getContext(), arraylist);
            listView = (ListView) view_page.findViewById(R.id.lstPageMain);
            listView.setAdapter(adapter);
            mainActivity.listViewAdapter = adapter;

            // The row is read by column position through SELECT *: 0 index, 2 check flag, 3 image
            // blob, 4 to 8 text1 to text5, 9 option1. Reordering the table columns breaks this
            // mapping.
            Cursor cur = mainActivity.dbms_sqlite.selectSQL("SELECT * FROM DEFAULT_TABLE WHERE TYPE1 = 'page4'");
            while (cur.moveToNext()) {

                // Each row is read inside its own try: a row that fails to read or convert is
                // skipped with a toast of the exception, and the loop goes on.
                try {
                    int index_default = cur.getInt(0);

                    Boolean check1;
                    String temp = cur.getString(2);
                    // Boolean.parseBoolean gives true only for "true", ignoring case. setOK stores
                    // "0" in this column, so rows saved here read back unchecked.
                    if (temp != null || temp != "") {
                        check1 = Boolean.parseBoolean(cur.getString(2));
                    } else {
                        check1 = false;
                    }

                    Drawable image1 = null;
                    byte[] data1 = cur.getBlob(3);
                    // A null blob leaves the item without an image.
                    if (data1 != null) {
                        Resources res = getActivity().getResources();
                        image1 = Utill.byteArrayToDrawable(cur.getBlob(3), res);
                    }

                    String text1 = cur.getString(4);
                    String text2 = cur.getString(5);
                    String text3 = cur.getString(6);
                    String text4 = cur.getString(7);
                    String text5 = cur.getString(8);
                    String option1 = cur.getString(9);

                    Listview_item1 item = new Listview_item1(0, index_default, check1, image1, text1, text2, text3, text4, text5, option1);

                    arraylist.add(item);
                } catch (Exception e) {
                    Toast.makeText(mainActivity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            cur.close();

            // This adapter is the one the rest of the page uses through adapter and
            // mainActivity.listViewAdapter.
            adapter = new ListViewAdapter(view_page.getContext(), arraylist);
            listView = (ListView) view_page.findViewById(R.id.lstPageMain);
            listView.setAdapter(adapter);
            mainActivity.listViewAdapter = adapter;
        }
    }

    /**
     * Makes the dialog's preview image follow the radio choice. The third, fourth and fifth
     * buttons all show the pc drawable. Nothing is registered if the layout has no radioGroup1.
     */
    public void setListener(final Dialog dialog){
        RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.radioGroup1);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ImageView imageView = (ImageView)dialog.findViewById(R.id.imageMain1);

                    // viewItem registers this before SetItemData runs. The radio check made there
                    // fires this listener, and SetItemData then overwrites the preview with the
                    // row's own image.
                    switch (checkedId) {
                        case R.id.radio1:
                            imageView.setImageDrawable(Utill.getDrawable(view_page.getContext(), R.drawable.reader));
                            break;
                        case R.id.radio2:
                            imageView.setImageDrawable(Utill.getDrawable(view_page.getContext(), R.drawable.light));
                            break;
                        case R.id.radio3:
                            imageView.setImageDrawable(Utill.getDrawable(view_page.getContext(), R.drawable.pc));
                            break;
                        case R.id.radio4:
                            imageView.setImageDrawable(Utill.getDrawable(view_page.getContext(), R.drawable.pc));
                            break;
                        case R.id.radio5:
                            imageView.setImageDrawable(Utill.getDrawable(view_page.getContext(), R.drawable.pc));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fills the edit dialog from the tapped row's view holder. It copies what the row displays,
     * not the database values.
     */
    private void SetItemData(Dialog dialog, ListViewAdapter.ViewHolder holder) {
        TextView txvIndex = (TextView)dialog.findViewById(R.id.txvIndex);
        txvIndex.setText(holder.checkBox1.getText().toString());

        TextView txvTitle = (TextView)dialog.findViewById(R.id.txvTitle);
        txvTitle.setText("Edit");

        ImageView imageMain1 = (ImageView)dialog.findViewById(R.id.imageMain1);
        EditText edtText1 = (EditText)dialog.findViewById(R.id.edtText1);
        EditText edtText2 = (EditText)dialog.findViewById(R.id.edtText2);
        EditText edtText3 = (EditText)dialog.findViewById(R.id.edtText3);
        EditText edtText4 = (EditText)dialog.findViewById(R.id.edtText4);
        EditText edtText5 = (EditText)dialog.findViewById(R.id.edtText5);
        RadioGroup radioGroup1 = (RadioGroup)dialog.findViewById(R.id.radioGroup1);

        // option1 holds the radio position saved by setOK. For example, "1" checks radio2, and an
        // empty or unknown value falls back to radio1.
        switch (holder.option1.getText().toString()) {
            case "0":
                radioGroup1.check(R.id.radio1);
                break;
            case "1":
                radioGroup1.check(R.id.radio2);
                break;
            case "2":
                radioGroup1.check(R.id.radio3);
                break;
            case "3":
                radioGroup1.check(R.id.radio4);
                break;
            case "4":
                radioGroup1.check(R.id.radio5);
                break;
            default:
                radioGroup1.check(R.id.radio1);
                break;
        }
        imageMain1.setImageDrawable(holder.imageView1.getDrawable());
        edtText1.setText(holder.textView1.getText());
        edtText2.setText(holder.textView2.getText());
        edtText3.setText(holder.textView3.getText());
        edtText4.setText(holder.textView4.getText());
        edtText5.setText(holder.textView5.getText());
    }

    /**
     * Asks for confirmation. On OK it deletes either every page4 row or only the checked rows,
     * then closes the dialog.
     */
    public void deleteItem(final boolean isDeleteAll) {
        final Dialog dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.messagebox);
        // Fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txvTitle = (TextView)dialog.findViewById(R.id.txvTitle);
        TextView txvText1 = (TextView)dialog.findViewById(R.id.txvText1);
        if(isDeleteAll) {
            txvTitle.setText("delete all item");
            txvText1.setText("Deletes all entries. continue?");
        } else {
            txvTitle.setText("delete selected item");
            txvText1.setText("Delete the selected entry. continue?");
        }

        // Looks up the platform title divider by name. The null check skips hiding it when no such
        // view is found.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            // Alpha 0 makes the divider invisible.
            divider.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
        // The dialog is stored as the button's tag so the listener can get it back from the
        // clicked view.
        btnOK.setTag(dialog);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = (Dialog)v.getTag();

                if(isDeleteAll) {
                    setOK_DeleteAll();
                } else {
                    List<String> list = new ArrayList<String>();
                    // Gathers the INDEX_DEFAULT of each checked entry in adapter.list1 as a
                    // string. For example, checked rows 3 and 7 give {"3", "7"}.
                    for (int i = 0; i < adapter.list1.size(); i++) {
                        if(adapter.list1.get(i).getChecked()) {
                            list.add(Integer.toString(adapter.list1.get(i).getIndex_default()));
                        }
                    }
                    String[] listSelectedInfo = list.toArray(new String[list.size()]);
                    setOK_Delete(listSelectedInfo);
                }
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
        btnCancel.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = (Dialog)v.getTag();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setOK_Delete(String[] listIndex) {
        // Joining {"3", "7"} gives "3, 7", so the statement becomes IN (3, 7).
        String idList = TextUtils.join(", ", listIndex);

        mainActivity.dbms_sqlite.executeSQL(String.format("DELETE FROM DEFAULT_TABLE WHERE INDEX_DEFAULT IN (%s);", idList));

        // Reloads from the table so the deleted rows leave the list.
        getDataList();
        adapter.notifyDataSetChanged();
        Toast.makeText(mainActivity.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
    }

    private void setOK_DeleteAll() {
        // Only the rows listed on this page, those of TYPE1 'page4'.
        mainActivity.dbms_sqlite.deleteSQL("DEFAULT_TABLE", "TYPE1 = ?", new String[]{"page4"});

        getDataList();
        adapter.notifyDataSetChanged();
        Toast.makeText(mainActivity.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the add/edit form. In edit mode the fields are prefilled from holder. The form closes
     * on OK only in edit mode after a successful save, or on Cancel.
     */
    public void viewItem(final boolean isAddItem, ListViewAdapter.ViewHolder holder) {
        final Dialog dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.page4_subview1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Registered before SetItemData, so the radio check done there already updates the
        // preview.
        setListener(dialog);

        if(!isAddItem) {
            SetItemData(dialog, holder);
        }

        showingDialog = dialog;
        EditText edtText1 = (EditText)dialog.findViewById(R.id.edtText1);
        // Attached after the prefill, so existing text is not reformatted until the user edits it.
        edtText1.addTextChangedListener(tw);

        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
        btnOK.setTag(dialog);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = (Dialog)v.getTag();
                // In add mode the dialog stays open after saving, and in edit mode until it saves.
                if(setOK(v, isAddItem) && !isAddItem) {
                    dialog.dismiss();
                    showingDialog = null;
                }
                // Reset on every OK tap, including one where validation fails.
                mainActivity.isSelectSendMessageList = false;
            }
        });

        Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
        btnCancel.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = (Dialog)v.getTag();
                dialog.dismiss();
                showingDialog = null;
                mainActivity.isSelectSendMessageList = false;
            }
        });
        dialog.show();
    }

    /**
     * Validates the form, stores it as a new or updated row and reloads the list. It returns false
     * only when the first field is blank.
     */
    private boolean setOK(View v, boolean isAddItem){
        Dialog dialog = (Dialog)v.getTag();

        ImageView imageMain1 = (ImageView)dialog.findViewById(R.id.imageMain1);
        EditText edtText1 = (EditText)dialog.findViewById(R.id.edtText1);
        EditText edtText2 = (EditText)dialog.findViewById(R.id.edtText2);
        EditText edtText3 = (EditText)dialog.findViewById(R.id.edtText3);
        EditText edtText4 = (EditText)dialog.findViewById(R.id.edtText4);
        EditText edtText5 = (EditText)dialog.findViewById(R.id.edtText5);
        RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.radioGroup1);

        int radioButtonID = radioGroup.getCheckedRadioButtonId();
        View radioButton = radioGroup.findViewById(radioButtonID);
        // idx is the checked button's position among the group's children, not its id. For
        // example, the second radio gives 1.
        int idx = radioGroup.indexOfChild(radioButton);

        String printText1 = " Please enter the item.";
        // Whitespace-only input counts as blank. The toast names the field by its hint.
        if (edtText1.getText().toString().trim().equals("")) {
            Toast.makeText(mainActivity.getApplicationContext(), edtText1.getHint().toString() + printText1, Toast.LENGTH_SHORT).show();
            edtText1.requestFocus();
            return false;
        } else {
            ContentValues content = new ContentValues();
            content.put("type1", "page4");
            // The check flag is always saved as "0", which getDataList reads back as false.
            content.put("check1", "0");
            // The image is encoded from whatever the preview currently shows, whether that came
            // from the radio choice or from the row.
            byte[] data1 = Utill.drawableToByteArray(imageMain1.getDrawable());
            content.put("image1", data1);
            content.put("text1", edtText1.getText().toString());
            content.put("text2", edtText2.getText().toString());
            content.put("text3", edtText3.getText().toString());
            content.put("text4", edtText4.getText().toString());
            // Only positions 0 and 1 name a type in text5; other choices leave it empty.
            if (idx == 0) {
                content.put("text5", "Hex");
            } else if (idx == 1) {
                content.put("text5", "Ascii");
            } else {
                content.put("text5", "");
            }
            // Saved as the position string that SetItemData reads to reselect the radio.
            content.put("option1", Integer.toString(idx));

            if (isAddItem == false) {
                // Edit mode updates only the row matching selectedIndex.
                mainActivity.dbms_sqlite.updateSQL("DEFAULT_TABLE", content, "INDEX_DEFAULT = " + Integer.toString(selectedIndex), null);
            } else {
                mainActivity.dbms_sqlite.insertSQL("DEFAULT_TABLE", content);
            }

            // Reloads so that the new or changed row appears.
            getDataList();

            adapter.notifyDataSetChanged();
            Toast.makeText(mainActivity.getApplicationContext(), "저장 되었습니다.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Reformats edtText1 as the user types, but only while radio1 is selected in the dialog held
     * by showingDialog.
     */
    private TextWatcher tw = new TextWatcher(){
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RadioButton radio1 = (RadioButton)showingDialog.findViewById(R.id.radio1);

            // In hex mode, keep only valid input and group the characters in pairs
            if(radio1.isChecked()) {
                EditText edtText1 = (EditText) showingDialog.findViewById(R.id.edtText1);
                // Existing spaces are stripped first so the grouping is rebuilt from scratch on
                // every change.
                String str = edtText1.getText().toString().replace(" ", "");
                StringBuilder temp = new StringBuilder();
                for(int i = 0; i < str.length(); i++) {
                    // At the first character Utill.checkInput rejects, the field is cut back to
                    // the formatted text before it, dropping that character and everything after
                    // it.
                    if(Utill.checkInput(str.substring(i,i+1)) == false) {
                        edtText1.setText("");
                        edtText1.setText(temp.toString());
                        return;
                    }
                    // Adds a space before every even position except 0. For example, "abc1"
                    // becomes "AB C1".
                    if(i%2 == 0 && i != 0) {
                        temp.append(" " + str.substring(i, i + 1).toUpperCase());
                    } else {
                        temp.append(str.substring(i, i + 1).toUpperCase());
                    }
                }
                // The listener is detached around setText so that the rewrite does not call this
                // method again.
                edtText1.removeTextChangedListener(tw);
                edtText1.setText("");
                edtText1.setText(temp.toString());
                edtText1.addTextChangedListener(tw);
                // Moves the caret to the end, since setText resets it.
                edtText1.setSelection(edtText1.getText().length());
            }
        }
    };

    /**
     * Adds ten fixed rows with the password drawable to arraylist without clearing it first, then
     * binds a new adapter.
     */
    private void initListView_Sample() {
        String[] text1 = new String[] { "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "10" };

        String[] text2 = new String[] { "China", "India", "United States",
                "Indonesia", "Brazil", "Pakistan", "Nigeria", "Bangladesh",
                "Russia", "Japan" };

        String[] text3 = new String[] { "1,354,040,000", "1,210,193,422",
                "315,761,000", "237,641,326", "193,946,886", "182,912,000",
                "170,901,000", "152,518,015", "143,369,806", "127,360,000" };

        listView = (ListView) view_page.findViewById(R.id.lstPageMain);
        for (int i = 0; i < text1.length; i++) {
            Drawable myIcon = Utill.getDrawable(view_page.getContext(), R.drawable.password);
            Listview_item1 item = new Listview_item1(0, i + 1, false, myIcon, text1[i], text2[i], text3[i], "", "", "");
            arraylist.add(item);
        }

        adapter = new ListViewAdapter(view_page.getContext(), arraylist);
        mainActivity.listViewAdapter = adapter;
        listView.setAdapter(adapter);
    }
}
