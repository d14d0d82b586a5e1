/*
 * Runs the app's main screen, where a navigation drawer switches pages inside mainFrame and the
 * toolbar's action items and search box act on the page that current_page names. onCreate opens
 * the database and loads the serial and send-list options from default shared preferences into
 * option objects. Only then does it build the drawer and the two kept pages. Each drawer pick runs
 * one fragment transaction in onNavigationItemSelected, updates current_page and relabels the
 * action items through SetRightMenuName, and onOptionsItemSelected and the search listener then
 * dispatch on current_page. Returning from the settings screen (request 5) reloads options and,
 * when page3 is current, rebuilds its list, while Back asks before ending the process.
 */
package kr.evdanex.cyk.bob2;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Hosts the drawer navigation. Page3 and Page4 stay alive and are switched with hide/show, so they
 * keep their state; Page1, Page2 and Page6 are created fresh on each selection and shown over them
 * in mainFrame.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Created once in initDB and held for the activity's whole life.
     */
    public DBMS_Sqlite dbms_sqlite;
    /**
     * Adapter the search box filters; onQueryTextChange repoints it at the current page's adapter
     * on every keystroke, and onActivityResult points it at page3's rebuilt adapter.
     */
    public ListViewAdapter listViewAdapter;
    /**
     * Serial settings, filled from shared preferences by getPreference_serial and written back
     * under the same keys by setPreference_serial.
     */
    public Option_Serial option_serial;
    public Option_SendMessageList option_sendMessageList;

    /**
     * References to the two persistent pages, either found by tag or created in setLayout; the
     * action items and search use these fields directly when those pages are current.
     */
    public Page3 page3;
    public Page4 page4;

    /**
     * Names the page filling mainFrame; it decides the action-item labels, which handler runs for
     * each item and which adapter the search filters. Opening settings leaves it unchanged.
     */
    public CURRENT_PAGE current_page;

    public boolean isSelectSendMessageList = false;

    public static String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The database and options are set up before the layout, so they already exist when
        // setLayout builds the pages.
        this.initDB();
        this.initPreference();
        setContentView(R.layout.activity_main);
        this.setLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initDB()
    {
        if(dbms_sqlite == null)
        {
            dbms_sqlite = new DBMS_Sqlite(this, "DB_DEFAULT", null, DBMS_Sqlite.DB_VERSION);
            // getWritableDatabase makes the helper create or upgrade DB_DEFAULT to DB_VERSION now
            // rather than on first use; the null argument means the default cursor factory.
            dbms_sqlite.getWritableDatabase();
        }
    }

    private void initPreference()
    {
        // Each option object is built and filled only if absent, so a second call keeps the values
        // already loaded.
        if(option_serial == null)
        {
            option_serial = new Option_Serial();
            getPreference_serial();
        }

        if(option_sendMessageList == null)
        {
            option_sendMessageList = new Option_SendMessageList();
            getPreference_sendMessageList();
        }
    }

    public void getPreference_serial()
    {
        // Every key falls back to its *_default when nothing is stored. Key names must match those
        // written in setPreference_serial.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        option_serial.baudrate = prefs.getString("baudrate", option_serial.baudrate_default);
        option_serial.databits = prefs.getString("databits", option_serial.databits_default);
        option_serial.paritycheck = prefs.getString("paritycheck", option_serial.paritycheck_default);
        option_serial.stopbit = prefs.getString("stopbit", option_serial.stopbit_default);
        option_serial.readlinefeed = prefs.getString("readlinefeed", option_serial.readlinefeed_default);
        option_serial.writelinefeed = prefs.getString("writelinefeed", option_serial.writelinefeed_default);
        option_serial.fontsize_header = prefs.getString("fontsize_header", option_serial.fontsize_header_default);
        option_serial.fontsize_contents = prefs.getString("fontsize_contents", option_serial.fontsize_contents_default);
        option_serial.displaytype = prefs.getString("displaytype", option_serial.displaytype_default);
        option_serial.email = prefs.getString("email", option_serial.email_default);
    }

    /**
     * Writes all ten serial fields under the keys getPreference_serial reads; commit writes before
     * returning, and its boolean result is ignored.
     */
    public void setPreference_serial()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("baudrate", option_serial.baudrate);
        editor.putString("databits", option_serial.databits);
        editor.putString("paritycheck", option_serial.paritycheck);
        editor.putString("stopbit", option_serial.stopbit);
        editor.putString("readlinefeed", option_serial.readlinefeed);
        editor.putString("writelinefeed", option_serial.writelinefeed);
        editor.putString("fontsize_header", option_serial.fontsize_header);
        editor.putString("fontsize_contents", option_serial.fontsize_contents);
        editor.putString("displaytype", option_serial.displaytype);
        editor.putString("email", option_serial.email);

        editor.commit();
    }

    /**
     * Same fallback pattern for the four send-message fields: a key never stored yields the
     * matching *_default.
     */
    public void getPreference_sendMessageList()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        option_sendMessageList.hex = prefs.getString("hex", option_sendMessageList.hex_default);
        option_sendMessageList.ascii = prefs.getString("ascii", option_sendMessageList.ascii_default);
        option_sendMessageList.hex_list = prefs.getString("hex_list", option_sendMessageList.hex_list_default);
        option_sendMessageList.ascii_list = prefs.getString("ascii_list", option_sendMessageList.ascii_list_default);
    }

    private void setLayout()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button, and syncState sets that
        // button's indicator to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle( this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer picks come back to this activity's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // A recreated activity gets both pages back from the fragment manager; only a first start
        // makes them.
        page3 = (Page3) getFragmentManager().findFragmentByTag("page3");
        page4 = (Page4) getFragmentManager().findFragmentByTag("page4");
        if (page3 == null)
        {
            page3 = new Page3();
            page4 = new Page4();

            // One transaction puts both pages in mainFrame with page4 hidden, so page3 is what
            // shows; it goes on the back stack, so onBackPressed sees a non-zero count from the
            // first start.
            getFragmentManager().beginTransaction().add(R.id.mainFrame, page3, "page3").add(R.id.mainFrame, page4, "page4").hide(page4).addToBackStack(null).commit();
        }

        // Every creation starts at PAGE3, the page the first transaction leaves visible.
        current_page = CURRENT_PAGE.PAGE3;
    }

    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getFragmentManager();

        // With any back-stack entry, Back asks to exit instead of popping a fragment; only an
        // empty stack falls through to the default behaviour.
        if(fm.getBackStackEntryCount() != 0)
        {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            final Dialog dialog = new Dialog(this);

            dialog.setContentView(R.layout.messagebox);
            // The window background is made transparent so only the messagebox layout itself is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView textView_title = (TextView) dialog.findViewById(R.id.txvTitle);
            TextView textView_content = (TextView) dialog.findViewById(R.id.txvText1);

            textView_title.setText("Exit");
            textView_content.setText("Exit the program. continue?");

            // getIdentifier gives 0 when the platform has no titleDivider, and the null check then
            // skips it; a divider that is found is painted fully transparent.
            int dividerId =  dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(Color.argb(0, 0, 0, 0));

            Button getButtonOK = (Button) dialog.findViewById(R.id.btnOK);
            // Each button carries the dialog as its tag, and its listener reads the dialog back
            // from the clicked view to dismiss it.
            getButtonOK.setTag(dialog);
            getButtonOK.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Dialog dialog = (Dialog) v.getTag();
                    dialog.dismiss();

                    // Confirming sends the task back, finishes the activity and then kills this
                    // process.
                    MainActivity.this.moveTaskToBack(true);
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            Button getButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);
            getButtonCancel.setTag(dialog);
            getButtonCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Dialog dialog = (Dialog) v.getTag();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        else
            super.onBackPressed();
    }

    private void setFab()
    {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
    }

    Menu menu;
    SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Kept so SetRightMenuName can reach the five action items later; the call at the end of
        // this method comes only after inflation.
        this.menu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search box is the action view of action_search; its listener sends the typed text to
        // the current page's adapter.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Please enter the word.");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Pages publish their adapter whenever they build one, so the shown page's is taken.
                if (current_page == CURRENT_PAGE.PAGE1)
                    listViewAdapter = ((Page1) getFragmentManager().findFragmentById(R.id.mainFrame)).adapter;
                else if (current_page == CURRENT_PAGE.PAGE3)
                    listViewAdapter = page3.adapter;
                else if (current_page == CURRENT_PAGE.PAGE4)
                    listViewAdapter = page4.adapter;
                // Page1 has no field, so its adapter is read from the fragment in mainFrame; the
                // chosen adapter then filters its rows by the text s.
                listViewAdapter.filter(s);
                return false;
            }
        });

        // Starts with page3's labels, matching the PAGE3 start set in setLayout.
        this.SetRightMenuName("Connection", "Extend Screen", null, null, null);

        return true;
    }

    /**
     * Sets the five action items in order from the five labels: a null hides that slot, and any
     * other text becomes its title and shows it. For example,
     * ("Add","Delete_Select","Delete_All",null,null) shows three items and hides action_menu4 and
     * action_menu5. It relies on the menu stored by onCreateOptionsMenu.
     */
    public void SetRightMenuName(String getMenu1, String getMenu2, String getMenu3, String getMenu4, String getMenu5)
    {
        MenuItem menu1 = menu.findItem(R.id.action_menu1);
        MenuItem menu2 = menu.findItem(R.id.action_menu2);
        MenuItem menu3 = menu.findItem(R.id.action_menu3);
        MenuItem menu4 = menu.findItem(R.id.action_menu4);
        MenuItem menu5 = menu.findItem(R.id.action_menu5);

        menu1.setTitle(getMenu1);
        menu2.setTitle(getMenu2);
        menu3.setTitle(getMenu3);
        menu4.setTitle(getMenu4);
        menu5.setTitle(getMenu5);

        if (getMenu1 == null)
            menu1.setVisible(false);
        else
            menu1.setVisible(true);

        if (getMenu2 == null)
            menu2.setVisible(false);
        else
            menu2.setVisible(true);

        if (getMenu3 == null)
            menu3.setVisible(false);
        else
            menu3.setVisible(true);

        if (getMenu4 == null)
            menu4.setVisible(false);
        else
            menu4.setVisible(true);

        if (getMenu5 == null)
            menu5.setVisible(false);
        else
            menu5.setVisible(true);

        // Only on PAGE3 does the first item get the star icon; other pages show it without one.
        if (current_page == CURRENT_PAGE.PAGE3)
            menu1.setIcon(android.R.drawable.btn_star_big_off);
        else
            menu1.setIcon(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The id checks are separate ifs, but an item has one id, so at most one branch runs; each
        // branch dispatches on current_page, and pages without a case do nothing.
        int id = item.getItemId();

        if (id == R.id.action_menu1)
        {
            switch (current_page)
            {
                case PAGE1:
                {
                    // Page1 is not kept in a field, so the fragment now in mainFrame is cast to
                    // Page1 and asked to add an item with viewItem(true, null).
                    Page1 fragment_page1 = (Page1) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page1.viewItem(true, null);
                    break;
                }
                case PAGE3:
                {
                    // Connection toggle for page3: with no connection object, or without
                    // permission, initSerial runs; with permission, an open connection is stopped
                    // and a closed one is connected.
                    if(page3.serialConn == null)
                        page3.initSerial();
                    else
                    {
                        if(page3.serialConn.isPermission == true)
                        {
                            if(page3.serialConn.isOpen == true)
                                page3.serialConn.stop();
                            else
                                page3.serialConn.connection();
                        }
                        else
                            page3.initSerial();
                    }

                    break;
                }
                case PAGE4:
                {
                    Page4 fragment_page4 = (Page4) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page4.viewItem(true, null);
                    break;
                }
                default:
                    break;
            }
        }

        if (id == R.id.action_menu2)
        {
            switch (current_page)
            {
                case PAGE1:
                {
                    Page1 fragment_page1 = (Page1) getFragmentManager().findFragmentById(R.id.mainFrame);
                    // Delete_Select passes false, while the Delete_All item (action_menu3) passes
                    // true.
                    fragment_page1.deleteItem(false);
                    break;
                }
                case PAGE3:
                {
                    // On PAGE3 the second item is labelled "Extend Screen", and it calls
                    // setListViewExpand.
                    page3.setListViewExpand();
                    break;
                }
                case PAGE4:
                {
                    Page4 fragment_page4 = (Page4) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page4.deleteItem(false);
                    break;
                }
                default:
                    break;
            }
        }

        if (id == R.id.action_menu3)
        {
            switch (current_page)
            {
                case PAGE1:
                {
                    Page1 fragment_page1 = (Page1) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page1.deleteItem(true);
                    break;
                }
                case PAGE4:
                {
                    Page4 fragment_page4 = (Page4) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page4.deleteItem(true);
                    break;
                }
                default:
                    break;
            }
        }

        if (id == R.id.action_menu4)
        {
            switch (current_page) {
                case PAGE1: {
                    Page1 fragment_page1 = (Page1) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page1.deleteItem(true);
                    break;
                }
                case PAGE4: {
                    Page4 fragment_page4 = (Page4) getFragmentManager().findFragmentById(R.id.mainFrame);
                    fragment_page4.deleteItem(true);
                    break;
                }
                default:
                    break;
            }
        }

        // Items not matched above are passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 5 is the settings screen started from nav_menu5; resultCode is not checked, so
        // any return runs that case.
        switch (requestCode)
        {
            case 0:
            {
                break;
            }
            case 5:
            {
                // nav_menu5 committed a transaction that changed no fragments but still went on
                // the back stack; this pop drops that entry.
                getFragmentManager().popBackStack();

                // Only PAGE3 is refreshed here; nav_menu5 had cleared all action items and left
                // current_page as it was.
                if(current_page == CURRENT_PAGE.PAGE3)
                {
                    getPreference_serial();

                    page3.setRadioGroup();
                    // A new adapter over the same arraylist is built and published in
                    // listViewAdapter so the search filters it; the list then scrolls to its last
                    // row, e.g. index 11 when there are 12 rows.
                    page3.adapter = new ListViewAdapter(MainActivity.this, page3.arraylist);
                    page3.listView.setAdapter(page3.adapter);
                    listViewAdapter = page3.adapter;
                    page3.listView.setSelection(page3.adapter.getCount() - 1);

                    this.SetRightMenuName("Connection", "Extend Screen", null, null, null);
                }

                break;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        FragmentManager fragmentManager = getFragmentManager();
        // All fragment changes for this pick go into one transaction, which is committed below
        // with a back-stack entry.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A Page1, Page2 or Page6 that was shown goes when another page comes; page3 and page4 are
        // only hidden.
        Fragment shown = fragmentManager.findFragmentById(R.id.mainFrame);
        if (shown != page3 && shown != page4 && id != R.id.nav_menu5)
            fragmentTransaction.remove(shown);


        if (id == R.id.nav_menu1)
        {
            current_page = CURRENT_PAGE.PAGE1;
            this.SetRightMenuName("Add","Delete_Select","Delete_All",null,null);
            // Both kept pages are hidden before a fresh Page1 is added, so only the new page is
            // visible; Page2 and Page6 follow the same pattern.
            fragmentTransaction.hide(page3).hide(page4).add(R.id.mainFrame, new Page1());
        }
        else if (id == R.id.nav_menu2)
        {

            current_page = CURRENT_PAGE.PAGE2;
            this.SetRightMenuName(null,null,null,null,null);
            fragmentTransaction.hide(page3).hide(page4).add(R.id.mainFrame, new Page2());
        }
        else if (id == R.id.nav_menu3)
        {
            // Every page shown in mainFrame is recorded, since the action items, the rows and the
            // search follow it; page3 and page4 are kept as fields and toggled by visibility.
            current_page = CURRENT_PAGE.PAGE3;
            fragmentTransaction.hide(page4);
            fragmentTransaction.show(page3);
            this.SetRightMenuName("Connection","Extend Screen",null,null,null);
        }
        else if (id == R.id.nav_menu4)
        {
            current_page = CURRENT_PAGE.PAGE4;
            fragmentTransaction.hide(page3);
            fragmentTransaction.show(page4);
            this.SetRightMenuName("Add","Delete_Select","Delete_All",null,null);
        }
        else if (id == R.id.nav_menu5)
        {
            // Settings is a separate activity, so no fragment changes and current_page keeps its
            // value; the request-5 handler uses that value to decide what to restore.
            this.SetRightMenuName(null,null,null,null,null);
            Intent intent = new Intent();
            intent.setClass(this, SettingsActivity.class);
            startActivityForResult(intent, 5);
        }
        else if (id == R.id.nav_menu6)
        {
            current_page = CURRENT_PAGE.PAGE6;
            this.SetRightMenuName(null,null,null,null,null);
            fragmentTransaction.hide(page3).hide(page4).add(R.id.mainFrame, new Page6());
        }

        // Every pick, settings included, adds one back-stack entry, so onBackPressed keeps showing
        // its exit dialog.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Done at once: rows laid out before it would follow current_page into the old fragment.
        fragmentManager.executePendingTransactions();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes once the switch is done, and returning true marks the item as selected
        // in the drawer.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
}
