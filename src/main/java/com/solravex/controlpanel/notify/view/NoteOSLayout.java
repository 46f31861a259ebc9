/*
 * A panel inflated from layout_note_os that shows the day and time, today's and tomorrow's
 * calendar events, and an installed-app search. Most taps send message 1 to the handler passed in
 * and start a calendar screen 300 ms later. Events appear only after updateNotiOS12N runs
 * LoadEventsTask, whose post-execute step fills each list or shows its no-event label. Focusing
 * the search field swaps the info scroll view for the app grid. Typing refilters in place the list
 * the grid's adapter shows, and clearFocus undoes the search.
 */
package com.solravex.controlpanel.notify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.App;
import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.EventCalendarOSAdapter;
import com.solravex.controlpanel.notify.adapter.SearchAppInstallOSAdapter;
import com.solravex.controlpanel.notify.model.EventModelOS;
import com.solravex.controlpanel.notify.model.ItemAppModelOS;
import com.solravex.controlpanel.notify.util.UtilityiNotyPro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteOSLayout extends LinearLayout {
    /**
     * NEW_TASK lets startActivity work when mContext is not an Activity; setFlags on the event
     * intents replaces any flags they already carry.
     */
    private static final int CALENDAR_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
    private Context mContext;
    private TextView txtDay, txtTime;
    private LinearLayout layoutTomorroww;
    private TextView txtShow, txtToday, txtTomorow;
    private ListView lvEventToday, lvEventTomorrow;
    /**
     * The lists start empty so that the first post-execute step can read their sizes.
     */
    private List<EventModelOS> listEventToday = new ArrayList<>();
    private List<EventModelOS> listEventTomorrow = new ArrayList<>();
    /**
     * The full panel height passed in; the app grid is given half of it.
     */
    private int height;
    private EditText edtSearch;
    /**
     * The list the search adapter shows, filtered in place.
     */
    private ArrayList<ItemAppModelOS> arrAppInstall;
    /**
     * A full copy of the apps taken once at start, from which every filter pass rebuilds the shown
     * list.
     */
    private ArrayList<ItemAppModelOS> arrAppInstallAttach;

    private GridView grSearchApp;
    private Handler handler;
    private ScrollView svApp;
    private ImageView imageCancel;


    /**
     * Views are looked up before listeners are attached. Events are not loaded here, so
     * updateNotiOS12N must be called to fill the lists.
     */
    public NoteOSLayout(final Context context, Handler handler, int height) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_note_os, this);
        this.handler = handler;
        mContext = context;
        this.height = height;
        initView();
        initEventsOS12N();
    }

    @SuppressLint("WrongConstant")
    private void initEventsOS12N() {
        txtShow.setOnClickListener(new OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // The tomorrow section toggles between shown and gone, and the label tells which
                // way the next tap goes.
                if (layoutTomorroww.getVisibility() == View.VISIBLE) {
                    layoutTomorroww.setVisibility(View.GONE);
                    txtShow.setText("Show More");
                } else {
                    layoutTomorroww.setVisibility(View.VISIBLE);
                    txtShow.setText("Show Less");
                }
            }
        });

        lvEventToday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The handler gets message 1 first, and the activity starts 300 ms later through a
                // Handler on the current thread's looper. The item is fetched at that later time
                // by its position.
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        EventModelOS itemModel = (EventModelOS) parent.getItemAtPosition(position);
                        Intent calIntent = new Intent(Intent.ACTION_VIEW);
                        // The event is opened by its id, appended to the calendar content URI.
                        calIntent.setData(Uri.parse("content://com.android.calendar/events/" + itemModel.getIdEvent()));
                        // setFlags replaces any flags already on the intent.
                        calIntent.setFlags(CALENDAR_FLAGS);
                        mContext.startActivity(calIntent);
                    }
                }, 300);
            }
        });

        lvEventTomorrow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        EventModelOS itemModel = (EventModelOS) parent.getItemAtPosition(position);
                        Intent calIntent = new Intent(Intent.ACTION_VIEW);
                        calIntent.setData(Uri.parse("content://com.android.calendar/events/" + itemModel.getIdEvent()));
                        calIntent.setFlags(CALENDAR_FLAGS);
                        mContext.startActivity(calIntent);

                    }
                }, 300);
            }
        });

        // Opens the calendar's edit screen for a new item of the event MIME type.
        findViewById(R.id.btn_calendar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        Intent calIntent = new Intent(Intent.ACTION_EDIT);
                        calIntent.setType("vnd.android.cursor.item/event");
                        calIntent.setFlags(CALENDAR_FLAGS);
                        mContext.startActivity(calIntent);
                    }
                }, 300);
            }
        });

        // The no-event label also acts as a button that opens the insert screen for a new event,
        // with NEW_TASK as its only flag.
        txtToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        Intent calIntent = new Intent(Intent.ACTION_INSERT);
                        calIntent.setData(CalendarContract.Events.CONTENT_URI);
                        calIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(calIntent);

                    }
                }, 300);
            }
        });

        txtTomorow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        Intent calIntent = new Intent(Intent.ACTION_INSERT);
                        calIntent.setData(CalendarContract.Events.CONTENT_URI);
                        calIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(calIntent);
                    }
                }, 300);
            }
        });
    }

    private void initView() {
        txtDay = findViewById(R.id.txt_day);
        txtTime = findViewById(R.id.txt_time);

        layoutTomorroww = findViewById(R.id.layout_tomoroww);

        txtShow = findViewById(R.id.txt_show);

        lvEventToday = findViewById(R.id.lv_event_today);
        lvEventTomorrow = findViewById(R.id.lv_event_tomorrow);
        txtToday = findViewById(R.id.tv_noEvent);
        txtTomorow = findViewById(R.id.tv_noEventTomorrow);
        edtSearch = findViewById(R.id.edt_search);
        svApp = findViewById(R.id.scroll_infor);
        imageCancel = findViewById(R.id.image_cancel);
        grSearchApp = findViewById(R.id.gr_search_app);

        arrAppInstall = UtilityiNotyPro.load(getContext());
        arrAppInstallAttach = new ArrayList<>();
        // The full copy must be taken before any typing, since filtering clears arrAppInstall.
        arrAppInstallAttach.addAll(arrAppInstall);

        final SearchAppInstallOSAdapter searchAppInstallOSAdapter = new SearchAppInstallOSAdapter(arrAppInstall, getContext());
        // A tap on an app sends message 1 and ends the search; clearFocus does nothing unless the
        // search field has focus.
        searchAppInstallOSAdapter.setOnClick(new SearchAppInstallOSAdapter.onClick() {
            @Override
            public void click() {
                handler.sendEmptyMessage(1);
                clearFocus();
            }
        });
        grSearchApp.setAdapter(searchAppInstallOSAdapter);

        edtSearch.clearFocus();
        grSearchApp.getLayoutParams().height = this.height / 2;
        // The pattern puts the weekday, month and day before the underscore and a 24-hour HH:mm
        // time after it, so the split gives [day, time]. The time is read once here, and setTime
        // is public so it can be refreshed.
        setTime(new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US).format(System.currentTimeMillis()).split("_"));
        edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the panel's content between the app grid with its cancel icon and
                // the info scroll view.
                if (hasFocus) {
                    // focused
                    imageCancel.setVisibility(View.VISIBLE);
                    grSearchApp.setVisibility(View.VISIBLE);
                    svApp.setVisibility(View.GONE);
                } else {
                    // not focused
                    imageCancel.setVisibility(View.GONE);
                    grSearchApp.setVisibility(View.GONE);
                    svApp.setVisibility(View.VISIBLE);
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rebuilds the shown list from the full copy: an empty query restores
                // every app, and otherwise names are kept if they contain the query in lower case
                // for the default locale. For example, "ma" keeps "Maps" and "Gmail".
                String query = (s + "").toLowerCase(Locale.getDefault());
                arrAppInstall.clear();
                if ((s + "").equalsIgnoreCase("")) {
                    arrAppInstall.addAll(arrAppInstallAttach);
                } else {
                    for (ItemAppModelOS app : arrAppInstallAttach) {
                        if (app.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                            arrAppInstall.add(app);
                        }
                    }
                }
                searchAppInstallOSAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
    }

    /**
     * Expects at least two elements, with the day at index 0 and the time at index 1.
     */
    public void setTime(String[] time) {
        txtTime.setText(time[1]);
        txtDay.setText(time[0]);
    }

    private class LoadEventsTask extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                listEventToday = UtilityiNotyPro.readCalendarEventTodayOS12N(mContext);
                listEventTomorrow = UtilityiNotyPro.readCalendarEventToMorowOS12N(mContext);
            } catch (Exception ex) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread. An empty day shows its no-event label and hides its list, and
            // otherwise a new adapter is set.
            if (listEventToday.size() == 0) {
                txtToday.setVisibility(VISIBLE);
                lvEventToday.setVisibility(View.GONE);
            } else {
                txtToday.setVisibility(View.GONE);
                lvEventToday.setVisibility(View.VISIBLE);
                lvEventToday.setAdapter(new EventCalendarOSAdapter(listEventToday, mContext));
                // The event lists are kept from taking focus.
                lvEventToday.setFocusableInTouchMode(false);
                lvEventToday.setFocusable(false);
                lvEventToday.setSelected(false);
            }

            if (listEventTomorrow.size() == 0) {
                txtTomorow.setVisibility(VISIBLE);
                lvEventTomorrow.setVisibility(View.GONE);
            } else {
                txtTomorow.setVisibility(View.GONE);
                lvEventTomorrow.setVisibility(View.VISIBLE);
                lvEventTomorrow.setAdapter(new EventCalendarOSAdapter(listEventTomorrow, mContext));
                lvEventTomorrow.setFocusableInTouchMode(false);
                lvEventTomorrow.setFocusable(false);
                lvEventTomorrow.setSelected(false);
            }
        }
    }

    public void updateNotiOS12N() {
        // Each call starts a new task, which reloads both days from the calendar.
        new LoadEventsTask().execute();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void clearFocus() {
        if (edtSearch.isFocused()) {
            edtSearch.clearFocus();
            grSearchApp.setVisibility(View.GONE);
            svApp.setVisibility(View.VISIBLE);
            edtSearch.setText("");
            InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
    }
}
