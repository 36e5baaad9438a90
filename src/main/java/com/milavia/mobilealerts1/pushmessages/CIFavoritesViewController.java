/*
 * Shows the user's favorite events and stored push messages in one list, built from the
 * application-wide global data. rebuildFavorites copies favorites and messages into static lists,
 * sorts them, rebuilds the adapter and resets the list. It runs at creation and whenever the
 * global changed flag is seen, which a 100 ms poll, onRestart and onResume all check. The row
 * adapter reads the static record list and selected row while binding, so the list must be rebuilt
 * before the adapter is used. A button toggles an edit mode in which a tap asks to delete the
 * entry instead of highlighting it, and leaving that mode persists the global lists.
 */
package com.milavia.mobilealerts1.pushmessages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CIFavoritesViewController extends Activity {
    /**
     * The application object, cast so the shared favorites, messages and changed flag can be read
     * and written.
     */
    RMGlobalData GlobalData;

    Button processButton = null;
    TextView labelSection = null;
    ListView tableFavorites = null;

    boolean isEditing = false;
    int nrPushMessages = 0;
    /**
     * Merged, sorted records backing the list; static so the row adapter can fetch them through
     * GetbyId.
     */
    public static ArrayList<EventRecord> arrayFavoritesAndPush = new ArrayList<>();
    /**
     * After resortFavorites, holds event ids in the same order as the merged list, so one row
     * position indexes both.
     */
    public static ArrayList<Integer> arrayEventIds = new ArrayList<>();
    public CIFavoritesItemAdapter eventAdapter = null;
    private View currentSelectedView = null;
    private Timer timer = null;
    /**
     * Position of the highlighted row, or -1 when none; the adapter compares it with each row
     * index to keep the highlight.
     */
    static int selectedRow = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalData = ((RMGlobalData)getApplicationContext());
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.ci_favoritesviewcontroller);

        // Left button ("Bearbeiten" or "Fertig")
        processButton = (Button) findViewById(R.id.HKFavoritesButtonDelete);

        // Set the default button:
        processButton.setBackgroundResource(R.drawable.hk_btn_default_holo_light);

        // Add the event listener:
        processButton.setOnClickListener(actionChangeFavorites);
        processButton.setText("Bearbeiten");

        // Section header label
        labelSection = (TextView) findViewById(R.id.HKFavoritesTextSection);
        labelSection.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_DARK_GRAY));

        // Table view
        tableFavorites = (ListView) findViewById(R.id.HKFavoritesListView);
        tableFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                ClickShow(v, i);
            }
        });

        // Set background image:
        int imageResource = getResources().getIdentifier("icon_", "drawable", getPackageName());

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                imageResource);
        RMTableBackgroundBuilder tableBackgroundBuilder = new RMTableBackgroundBuilder();
        tableFavorites.setBackgroundDrawable(tableBackgroundBuilder.createDrawable(this, icon, 255));

        // Init the local status:
        nrPushMessages = 0;

        rebuildFavorites();
        updateListView();

        // The handler is created on the main thread here, so every timer tick posted through it
        // runs updateLoadingInfo there.
        final Handler handler = new Handler();
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Here we check the activity update flag and
                        // if set we'll reload
                        updateLoadingInfo();
                    }
                });
            }
        };
        // Polls every 100 ms on the main thread through the handler, because the rebuild touches
        // views; the timer is cancelled in onDestroy.
        timer.schedule(timerTask, 0, 100); //execute in every 100 ms

    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle("Mobile Alerts" + ": Favoriten");

    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer thread, which would otherwise keep posting rebuilds after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        RMDbgLog.i("HKFavoritesViewController" , "onRestart()" );
        // Clears the shared flag first, so the timer poll does not rebuild the same change a
        // second time.
        if (GlobalData.favoritesChanged == true) {
            GlobalData.favoritesChanged = false;
            if (arrayFavoritesAndPush.size() > 0) {
                rebuildFavorites();
            }
        }

    }

    @Override
    public void	onResume() {
        super.onResume();
        RMDbgLog.i("HKFavoritesViewController" , "onResume()" );
        if (GlobalData.favoritesChanged == true) {
            GlobalData.favoritesChanged = false;
            if (arrayFavoritesAndPush.size() > 0) {
                rebuildFavorites();
            }
        }

    }

    /**
     * Order matters: the merged list must exist before the button visibility and sort are set, and
     * the adapter must be rebuilt for the new size before updateListView attaches it.
     */
    void rebuildFavorites() {
        buildFavoritesFromGlobalData();
        updateLeftButton();
        // The adapter is rebuilt even when the list is empty, so no stale rows remain.
        if (arrayFavoritesAndPush.size() > 0) {
            resortFavorites();
        }
        buildItemAdapter();
        updateListView();
    }

    /**
     * Called by the 100 ms poll; it does nothing until other code sets the shared changed flag.
     */
    void updateLoadingInfo() {
        if (GlobalData.favoritesChanged == true) {
            GlobalData.favoritesChanged = false;
            rebuildFavorites();
        }
    }

    /**
     * Finishes and restarts this activity with its own intent, suppressing transitions on both
     * steps so the reload appears in place.
     */
    public void restartFirstActivity()
    {
        Intent i = getIntent();
        overridePendingTransition(0, 0);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(i);
    }

    /**
     * Takes a zero-based position in the merged list, not an event id; a position outside the list
     * throws.
     */
    public static EventRecord GetbyId(int row)
    {
        return arrayFavoritesAndPush.get(row) ;
    }

    public static int GetSelectedRow()
    {
        return selectedRow;
    }

    View.OnClickListener actionChangeFavorites = new View.OnClickListener() {
        public void onClick(View v) {
            RMDbgLog.i("actionChangeFavorites", "Reload data ..." );
            // Resetting the adapter returns the list to the top, so the first visible position is
            // saved beforehand and used to scroll back.
            int firstVisiblePos = tableFavorites.getFirstVisiblePosition();

            updateListView();

            // Scroll to position:
            tableFavorites.setSelection(firstVisiblePos + 1);
            // Swapping the item click listener is what makes taps delete in edit mode and
            // highlight otherwise; leaving edit mode also saves messages and favorites through the
            // global data.
            isEditing = !isEditing;
            if (isEditing) {
                processButton.setText("Fertig");
                processButton.setTextColor(getResources().getColor(R.color.HK_COLOR_RED));
                tableFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        ClickDelete(v, i);
                    }
                });
            }
            else {
                processButton.setText("Bearbeiten");
                processButton.setTextColor(getResources().getColor(R.color.HK_COLOR_BLACK));

                GlobalData.storeMessagesInUserDefaults();
                GlobalData.storeFavoritesInUserDefaults();

                tableFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        ClickShow(v, i);
                    }
                });
            }
        }
    };

    void updateListView() {
        RMDbgLog.i("CIFavoritesViewController", "updateListView");
        labelSection.setText(titleForHeaderInSection(0));

        // Reassigning the adapter makes the list rebind every row, picking up the current contents
        // and selection.
        tableFavorites.setAdapter(eventAdapter);

    }

    void updateLeftButton()
    {
        if  (arrayFavoritesAndPush.size() > 0)
            processButton.setVisibility(View.VISIBLE);
        else
            processButton.setVisibility(View.GONE);
    }

    String titleForHeaderInSection(int section)
    {
        String sHeader = "";
        if (section == 0) {
            // The event count is the merged size minus the message count, e.g. 5 entries with 2
            // messages gives 3 events and 2 messages.
            if (arrayFavoritesAndPush.size() == 0)
                sHeader = String.format(Locale.getDefault(),
                        "Bitte wählen Sie Ihre Favoriten!");
            else
                sHeader = String.format(Locale.getDefault(),
                        "Meine Favoriten: %d Event(s), %d Nachricht(en)",
                        arrayFavoritesAndPush.size() - GlobalData.arrayPushMessages.size(),
                        GlobalData.arrayPushMessages.size());
        }
        else {
            // Only section 0 is requested here; any other section shows the total entry count.
            sHeader = String.format(Locale.getDefault(),
                    "Mobile Alerts" + " Nachrichten: %d", arrayFavoritesAndPush.size());
        }

        return sHeader;

    }

    void resortFavorites() {
        // Uses EventRecord's natural ordering, then rebuilds the id list from the sorted records,
        // push entries included, so ids line up with row positions.
        Collections.sort(arrayFavoritesAndPush );
        arrayEventIds.clear();
        for (EventRecord r : arrayFavoritesAndPush) {
            arrayEventIds.add(r.eventId);
        }

    }

    void buildItemAdapter() {
        String[] values = new String[arrayFavoritesAndPush.size()];
        for (int i=0; i<values.length; ++i) {
            values[i] = Integer.toString(i+1);
        }

        // Create the array adapter to bind the array to the ListView
        eventAdapter = new CIFavoritesItemAdapter(this,
                R.layout.ci_favoritescell, values);


    }

    boolean buildFavoritesFromGlobalData() {
        // Fresh lists replace the static ones, so the adapter's lookups see only the new data from
        // here on.
        arrayEventIds = new ArrayList<>();
        arrayFavoritesAndPush = new ArrayList<>();

        for (int i=0; i<GlobalData.arrayEventIds.size(); ++i) {
            int eventId = GlobalData.arrayEventIds.get(i);
            // Checks against the ids added so far in this pass, so an id repeated in the global
            // list is added only once.
            if (getIsInStoredFavorites(eventId) == -1) {
                arrayEventIds.add(eventId);
                // The record is taken from the same index as the id and skipped when the favorites
                // list is shorter, so the id and record lists can differ in length until
                // resortFavorites.
                if (i < GlobalData.arrayFavorites.size()) {
                    EventRecord r = GlobalData.arrayFavorites.get(i);
                    arrayFavoritesAndPush.add(r);
                }
                RMDbgLog.i("buildFavoritesFromGlobalData", "Added to favorites event ID: " + eventId);
            }
        }
        for (int i=0; i<GlobalData.arrayPushMessages.size(); ++i) {
            EventRecord r = new EventRecord();
            // Messages get ids -1, -2, ... by their index, plus fixed date and time texts that the
            // adapter shows in place of a parsed date.
            r.eventId = -(i + 1);
            r.eventDescription = GlobalData.arrayPushMessages.get(i);
            r.eventDetailDescription = "";
            r.eventDate = "Mobile Alerts";
            // Irgendwas das kein Datum ist:
            r.eventTime = "Nachricht";
            arrayFavoritesAndPush.add(r);
            RMDbgLog.i("buildFavoritesFromGlobalData", "Added push id: " + r.eventId);
        }

        return false;
    }

    /**
     * Returns the index of the id in the local id list, or -1 when it is absent.
     */
    int getIsInStoredFavorites(int eventId) {
        int result = -1;
        for (int i=0; i<arrayEventIds.size(); ++i) {
            if (arrayEventIds.get(i) == eventId) {
                result = i;
                break;
            }
        }
        return result;

    }

    /**
     * Scans the merged records by id; push entries match only their negative ids.
     */
    boolean getIsInFavorites(int eventId) {
        boolean isInFavorites = false;
        for (int i = 0; i < arrayFavoritesAndPush.size(); ++i) {
            if (arrayFavoritesAndPush.get(i).eventId == eventId) {
                isInFavorites = true;
                break;
            }
        }
        return isInFavorites;
    }

    void ClickShow(View view, int position) {
        RMDbgLog.i("onItemClick", "selected: " + position);
        // Set the previous row:
        if (currentSelectedView != null && currentSelectedView != view) {
            // Set the previous rows color:
            if (selectedRow % 2 == 0) {
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
            }
            else{
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
            }
        }

        currentSelectedView = view;

        view.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));

        selectedRow = position;
    }

    void ClickDelete(View view, final int position) {

        // Set the previous row:
        if (currentSelectedView != null && currentSelectedView != view) {
            // Set the previous rows color:
            if (selectedRow % 2 == 0) {
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
            }
            else{
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
            }
        }

        currentSelectedView = view;

        // Red marks the row pending deletion while the dialog is open; the cancel button has no
        // listener, so the row stays red and selected.
        view.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_RED));

        selectedRow = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);
        builder.setTitle("Eintrag bearbeiten:");
        builder.setMessage("Wollen Sie diesen Eintrag l\ufffdschen?");

        builder.setNegativeButton("Abbruch",(DialogInterface.OnClickListener) null );

        // Add the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Get the IDs of this cell:
                EventRecord  eRemove = arrayFavoritesAndPush.get(position);

                RMDbgLog.i("ClickDelete", "Remove position : " + position);
                // Positions below the stored favorites count are treated as favorites and the rest
                // as messages, e.g. with 3 favorites position 4 removes message 1.
                if (position < GlobalData.arrayFavorites.size()) { // Favorite
                    // Is this id in stored favorites? (not from push notification):
                    if (GlobalData.getIsInStoredFavoritesIDs(eRemove.eventId) != -1) { // YES ==> Remove id:
                        GlobalData.removeFromFavorites(eRemove.eventId, true);
                        RMDbgLog.i("ClickDelete", "Remove id from favorites: " + eRemove.eventId);
                    }
                }
                else { // Message
                    int nr = position - GlobalData.arrayFavorites.size();
                    GlobalData.arrayPushMessages.remove(nr);
                    RMDbgLog.i("ClickDelete", "Remove push message nr: " + nr);
                }

                // Remove the row:
                arrayFavoritesAndPush.remove(position);
                arrayEventIds.remove(position);
                tableFavorites.invalidateViews();

                // Rebuild adapter etc.
                selectedRow = -1;
                currentSelectedView = null;
                int firstVisiblePos = tableFavorites.getFirstVisiblePosition();

                buildItemAdapter();
                updateListView();

                tableFavorites.setSelection(firstVisiblePos);

            }
        });


        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
