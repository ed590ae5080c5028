/*
 * Robolectric tests for the health-readings screens: the items list, the add-items picker, the
 * four add-reading screens, the records table and the trend chart. Server state is seeded and read
 * back through the app's own CommonProtocol. The call helper turns each asynchronous request into
 * a blocking result, and item, addReading and readings are built on it. Each test seeds readings,
 * starts a screen with the extras it reads, drives its views, then checks both the toasts and
 * views and what the server stored. setUp must run first, because every helper uses patientId.
 */
package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brametra.pocketassistedpat.model.bean.BodyDataBean;
import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;
import com.brametra.pocketassistedpat.model.bean.OptionAttrValue;
import com.brametra.pocketassistedpat.model.bean.OptionValue;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataActivity;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataDetailsActivity;
import com.brametra.pocketassistedpat.ui.BodyData.RunChartActivity;
import com.brametra.pocketassistedpat.ui.adapter.AddSelfExaminationAdapter;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBloodPressureActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBloodSugarActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBodyHeightActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBodyWeightActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddSelfExaminationActivity;
import com.brametra.pocketassistedpat.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import static com.brametra.pocketassistedpat.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Health readings — items, the four add screens with their rules, the table and the chart. */
@RunWith(RobolectricTestRunner.class)
public class HealthReadingsTest {

    /**
     * Option ids for the four reading kinds, used both to add items and to tag readings. For blood
     * pressure the values go systolic, diastolic, pulse at keys 0, 1 and 2.
     */
    static final String BP = "eo2n7cfgrli6gh00", SUGAR = "eo2n87v47ls6gh00", WEIGHT = "eo2n87vb39e6gh00", HEIGHT = "eo2ngo38ajpg6000";
    /**
     * One day in milliseconds, 86,400,000. Because it is a long, products such as 60 * DAY
     * (5,184,000,000) do not overflow int.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Refusal toast shown by the blood pressure screen, both while typing a value past the maximum
     * and on submitting one below the minimum.
     */
    static final String WRONG = "输入数值有误，请重新输入";

    /**
     * One protocol instance serves every helper, and each request passes token() for the logged-in
     * user.
     */
    private final CommonProtocol protocol = new CommonProtocol();
    private String patientId;

    @Before
    public void setUp() {
        // Permissions are granted before any screen starts. The patient is the logged-in user's
        // own record in the stub server.
        grantStartPermissions();
        patientId = server().records.ownPatientId(loggedIn().uid);
    }

    /* ---- the stub server's state, through the app's own protocol ---- */

    private Object call(Consumer<BaseProtocol.OnHttpCallback> request) {
        // A one-element array lets the anonymous callback hand its result back. It stays null
        // until one of the three callbacks fires.
        final Object[] reply = new Object[1];
        request.accept(new BaseProtocol.OnHttpCallback() {
            public void onHttpSuccess(int reqType, Message msg) { reply[0] = msg.obj; }
            // A failure is stored as a String and an error as its Throwable, so the assertion
            // below rejects both and prints the value as its message.
            public void onHttpFail(int reqType, Message msg) { reply[0] = "failed"; }
            public void onHttpError(int reqType, Throwable error) { reply[0] = error; }
        });
        waitUntil(() -> reply[0] != null);
        // A successful reply whose payload is itself a String would also fail this check.
        assertFalse(String.valueOf(reply[0]), reply[0] instanceof String || reply[0] instanceof Throwable);
        return reply[0];
    }

    private List<BodyDataBean.ExaminationsBean> items() {
        // The cast relies on queryBodyData delivering a BodyDataBean as the message object.
        return ((BodyDataBean) call(cb -> protocol.queryBodyData(cb, token(), patientId))).getExaminations();
    }

    /**
     * Adds the item, then re-queries the list and returns the self-examination id of the first
     * entry with this option id. It throws an AssertionError naming the option if none is listed.
     */
    private String item(String optionId) {
        call(cb -> protocol.examinationAdd(cb, token(), patientId, optionId));
        for (BodyDataBean.ExaminationsBean item : items()) {
            if (item.getOptionId().equals(optionId)) return item.getSelfExaminationId();
        }
        throw new AssertionError(optionId);
    }

    private void addReading(String selfId, String optionId, long time, String... vals) {
        HashMap<String, OptionAttrValue> map = new HashMap<>();
        // Values are keyed "0", "1", … in argument order, with the same index inside each
        // OptionAttrValue. For example "150", "95", "80" gives {"0": 150, "1": 95, "2": 80}.
        for (int i = 0; i < vals.length; i++) map.put("" + i, new OptionAttrValue(i, vals[i], null, null));
        // The record time goes as the decimal string of its epoch milliseconds.
        call(cb -> protocol.selfExaminationAdd(cb, token(), selfId, "" + time, new OptionValue(optionId, map)));
    }

    private List<BodyDataDetailsBean2.OptionsBean> readings(String selfId) {
        // Asks for records from time 0 to one day past now, so a reading stamped at submit time is
        // still inside the window.
        return ((BodyDataDetailsBean2) call(cb -> protocol.queryBodyDataRecord(cb, token(), selfId, "0",
                "" + (System.currentTimeMillis() + DAY)))).getOptions();
    }

    private static String val(BodyDataDetailsBean2.OptionsBean reading, int key) {
        // Each stored value is a string that Utils.parseData turns into a map. Its "val" entry
        // holds what was entered under that key.
        return Utils.parseData(reading.getValue().getVals().get(key).toString()).get("val");
    }

    /* ---- the screens ---- */

    private static Intent item(String selfId, String optionId, String name, String unit) {
        // The extras that the add screens and the records table read to know which item and option
        // they work on.
        return new Intent().putExtra("SELFEXAMINATIONID", selfId).putExtra("OPTION_ID", optionId)
                .putExtra("OPTIONNAME", name).putExtra("UNIT", unit);
    }

    private static View row(Activity screen, int position) {
        // The items list and the table use R.id.rl, while the add-items screen uses R.id.list,
        // hence the fallback.
        RecyclerView list = screen.findViewById(R.id.rl);
        if (list == null) list = screen.findViewById(R.id.list);
        // Measures and lays out the list at 1080×20000 px so that the RecyclerView binds a holder
        // for each row. A position with no bound holder would give a NullPointerException here. In
        // the items and table screens the data rows start at position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types into a field and checks the toast it gives (null: none) and what is left in it. */
    private static void typed(Activity screen, int id, String value, String toast, String left) {
        // Clearing toasts first keeps one from an earlier step from being read as this field's.
        // The typed value serves as the assertion message.
        ShadowToast.reset();
        type(screen, id, value);
        assertEquals(value, toast, ShadowToast.getTextOfLatestToast());
        assertEquals(value, left, ((EditText) screen.findViewById(id)).getText().toString());
    }

    private static void submitGives(Activity screen, String toast) {
        ShadowToast.reset();
        click(screen, R.id.btn_complete);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects every NumberPicker below the view in depth-first order; the date dialog's columns
     * are indexed in this order.
     */
    private static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Turns the date picker's day column to the 1st, as a swipe would, and confirms. */
    private static void pickFirstOfMonth(Activity screen) throws Exception {
        click(screen, R.id.tv_date);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> columns = new ArrayList<>();
        pickers(picker, columns);
        // The date dialog is expected to hold four picker columns, with column 1 as the day.
        assertEquals(4, columns.size());
        // setValueInternal is private. Invoking it with notify set to true fires the picker's
        // change listener as a swipe would, which the public setValue does not.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(columns.get(1), 1, true);
        // Confirms through the button labelled "确定", found by its text because it has no id used
        // here.
        withText(picker, "确定").performClick();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /* ---- the jobs ---- */

    @Test
    public void itemsListShowsLatestValuesRefreshesAndDeletes() throws Exception {
        String bp = item(BP);
        String weight = item(WEIGHT);
        long now = System.currentTimeMillis();
        // Two readings: the newer one, from a day ago, is 150/95/80 and must be the one the blood
        // pressure card shows.
        addReading(bp, BP, now - DAY, "150", "95", "80");
        addReading(bp, BP, now - 2 * DAY, "120", "80", "70");

        BodyDataActivity screen = start(BodyDataActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.rl)).getAdapter();
        waitUntil(() -> adapter.getData().size() == 2);
        // Items are listed in the order added, so the blood pressure card is at row 1 and the
        // weight card at row 2.
        View bpCard = row(screen, 1);
        assertEquals("血压", text(bpCard, R.id.tv_title));
        assertEquals(Arrays.asList("150", "95", "80"), Arrays.asList(text(bpCard, R.id.tv_sp_num),
                text(bpCard, R.id.tv_dbp_num), text(bpCard, R.id.tv_p_num)));
        // Weight has no reading yet, so its card shows "--".
        assertEquals("--", text(row(screen, 2), R.id.tv_sp_num));

        // Pull to refresh shows a reading entered meanwhile.
        addReading(weight, WEIGHT, now, "65.5");
        // The refresh listener is private in SwipeRefreshLayout. Calling its onRefresh directly
        // stands in for the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_layout))).onRefresh();
        // Polls until the weight entry, at data index 1, has a value from the refreshed query.
        waitUntil(() -> ((BodyDataBean.ExaminationsBean) adapter.getData().get(1)).getOptionValue() != null);
        assertEquals("65.5", text(row(screen, 2), R.id.tv_sp_num));

        // Deleting the blood pressure card must remove it on the server too, leaving only weight.
        row(screen, 1).findViewById(R.id.ll_del).performClick();
        waitUntil(() -> adapter.getData().size() == 1);
        assertEquals(1, items().size());
        assertEquals(WEIGHT, items().get(0).getOptionId());
    }

    @Test
    public void addItemsGreysAddedOnesSearchesAndSendsTheChecked() {
        item(BP);
        // Blood pressure is already an item and is passed in ADDED_OPTION_IDS. Its row shows the
        // added marker, and clicking it does not check it, so the count stays 0.
        AddSelfExaminationActivity screen = start(AddSelfExaminationActivity.class, new Intent()
                .putExtra("PATIENT_ID", patientId).putStringArrayListExtra("ADDED_OPTION_IDS", new ArrayList<>(Arrays.asList(BP))));
        AddSelfExaminationAdapter adapter = (AddSelfExaminationAdapter) ((RecyclerView) screen.findViewById(R.id.list)).getAdapter();
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.tv_state).getVisibility());
        row(screen, 0).performClick();
        assertEquals(0, adapter.getCheckCount());

        // The search filters the four options by name as each text is typed. "体" leaves one, "身"
        // leaves height, "血" leaves two with the added blood pressure first, and clearing the text
        // restores all four.
        type(screen, R.id.et_search, "体");
        assertEquals(1, adapter.getData().size());
        assertEquals("体重", adapter.getData().get(0).getName());
        type(screen, R.id.et_search, "身");
        assertEquals("身高", adapter.getData().get(0).getName());
        type(screen, R.id.et_search, "血");
        assertEquals(2, adapter.getData().size());
        assertTrue(adapter.getData().get(0).isAdded());
        type(screen, R.id.et_search, "");
        assertEquals(4, adapter.getData().size());

        // After the search is cleared, rows 1 and 3 are blood sugar and height. The button label
        // shows the checked count, here 2.
        row(screen, 1).performClick();
        row(screen, 3).performClick();
        assertEquals("添加（2）", text(screen.getWindow().getDecorView(), R.id.btn_add));
        click(screen, R.id.btn_add);
        Intent next = nextActivity(screen);
        assertEquals(BodyDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(patientId, next.getStringExtra("PATIENT_ID"));
        List<String> names = new ArrayList<>();
        for (BodyDataBean.ExaminationsBean item : items()) names.add(item.getOptionName());
        // The server lists the earlier blood pressure item first, followed by the two newly added
        // ones.
        assertEquals(Arrays.asList("血压", "血糖", "身高"), names);
    }

    @Test
    public void bloodPressureWarnsRefusesAndSendsThePickedTime() throws Exception {
        String bp = item(BP);
        AddBloodPressureActivity screen = start(AddBloodPressureActivity.class, item(bp, BP, "血压", "mmHg"));
        // Each typed value is checked as it is entered. Past the maximum (systolic 301, diastolic
        // 201, pulse 301) the field is cleared with WRONG. Other values get a warning but are
        // kept: systolic 200, 150, 70; diastolic 120, 100, 40; pulse 160, 120, 50.
        typed(screen, R.id.et_systolic, "301", WRONG, "");
        typed(screen, R.id.et_systolic, "200", "血压为重度高血压，请注意", "200");
        typed(screen, R.id.et_systolic, "150", "血压值偏高，请留意", "150");
        typed(screen, R.id.et_systolic, "70", "血压值偏低，请注意", "70");
        typed(screen, R.id.et_diastolic, "201", WRONG, "");
        typed(screen, R.id.et_diastolic, "120", "血压为重度高血压，请注意", "120");
        typed(screen, R.id.et_diastolic, "100", "血压值偏高，请留意", "100");
        typed(screen, R.id.et_diastolic, "40", "血压值偏低，请注意", "40");
        typed(screen, R.id.et_pulse, "301", WRONG, "");
        typed(screen, R.id.et_pulse, "160", "脉搏过快，请注意", "160");
        typed(screen, R.id.et_pulse, "120", "脉搏异常，请留意", "120");
        typed(screen, R.id.et_pulse, "50", "脉搏异常，请留意", "50");

        // Below the minimum: refused on submit, that field cleared.
        typed(screen, R.id.et_pulse, "25", null, "25");
        // The other fields still hold 40 and 150, so the refusal comes only from the 25 pulse.
        submitGives(screen, WRONG);
        assertEquals("", ((EditText) screen.findViewById(R.id.et_pulse)).getText().toString());
        typed(screen, R.id.et_pulse, "72", null, "72");
        typed(screen, R.id.et_diastolic, "25", null, "25");
        submitGives(screen, WRONG);
        typed(screen, R.id.et_diastolic, "80", null, "80");
        typed(screen, R.id.et_systolic, "55", null, "55");
        submitGives(screen, WRONG);
        // All three refusals leave the server without a reading.
        assertTrue(readings(bp).isEmpty());

        typed(screen, R.id.et_systolic, "120", null, "120");
        // The picked time has minute precision. The recorded time must equal the shown text parsed
        // in the default time zone, so seconds are dropped.
        pickFirstOfMonth(screen);
        String shown = text(screen.getWindow().getDecorView(), R.id.tv_date);
        assertTrue(shown, shown.matches("\\d{4}-\\d\\d-01 \\d\\d:\\d\\d"));
        click(screen, R.id.btn_complete);
        Intent next = nextActivity(screen);
        assertEquals(BodyDataDetailsActivity.class.getName(), next.getComponent().getClassName());
        BodyDataDetailsBean2.OptionsBean reading = readings(bp).get(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown).getTime(), reading.getRecordTime());
        // Submitting stores systolic, diastolic and pulse under keys 0, 1 and 2. The pulse is the
        // 72 typed after the refusal.
        assertEquals(Arrays.asList("120", "80", "72"), Arrays.asList(val(reading, 0), val(reading, 1), val(reading, 2)));
    }

    @Test
    public void bloodSugarTypesLimitsAndWarnings() {
        String sugar = item(SUGAR);
        AddBloodSugarActivity screen = start(AddBloodSugarActivity.class, item(sugar, SUGAR, "血糖", "mmol/L"));
        // Values typed below the accepted minimum are cleared at once: 0.5, a lone "." and 0.555.
        typed(screen, R.id.et_blood_sugar, "0.5", "数值过小，请重新输入", "");
        typed(screen, R.id.et_blood_sugar, ".", "数值过小，请重新输入", "");
        typed(screen, R.id.et_blood_sugar, "0.555", "数值过小，请重新输入", "");
        typed(screen, R.id.et_blood_sugar, "2.5", null, "2.5");
        // A warning on submit does not block sending. Each of the readings here reaches the
        // server, as the count below shows.
        submitGives(screen, "血糖值偏低，请注意");
        typed(screen, R.id.et_blood_sugar, "6.5", null, "6.5");
        submitGives(screen, "血糖值偏高，请留意");                  // fasting: above 6.1

        // The type dialog's second choice switches to the two-hours-after-a-meal limits.
        click(screen, R.id.tv_blood_sugar_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        assertEquals("餐后2小时血糖", text(screen.getWindow().getDecorView(), R.id.tv_blood_sugar_type));
        typed(screen, R.id.et_blood_sugar, "7.8", null, "7.8");
        submitGives(screen, null);                                 // 2 h after a meal: 7.8 is still normal
        // A third decimal is dropped while typing, so 8.123 becomes 8.12.
        typed(screen, R.id.et_blood_sugar, "8.123", null, "8.12");  // two decimals kept
        submitGives(screen, "血糖值偏高，请留意");

        click(screen, R.id.tv_blood_sugar_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_three).performClick();
        typed(screen, R.id.et_blood_sugar, "11.1", null, "11.1");
        submitGives(screen, null);                                 // random: above 11.1 only
        typed(screen, R.id.et_blood_sugar, "36", null, "36");
        submitGives(screen, "输入数值错误，请重新输入");             // past 35: refused, not sent
        assertEquals("", ((EditText) screen.findViewById(R.id.et_blood_sugar)).getText().toString());

        // Five readings reach the server: 2.5, 6.5, 7.8, 8.12 and 11.1, while 36 was refused.
        // Polling allows for the submissions finishing asynchronously.
        waitUntil(() -> readings(sugar).size() == 5);
        HashSet<String> sent = new HashSet<>();
        for (BodyDataDetailsBean2.OptionsBean reading : readings(sugar)) {
            // Key 1 holds the sugar type, whose parsed "val" is a string such as [{"idx":0.0}].
            // The idx follows the dialog's order: 0 fasting, 1 after a meal, 2 random.
            Map<String, String> type = Utils.parseData(reading.getValue().getVals().get(1).toString());
            sent.add(val(reading, 0) + "/" + type.get("val"));
        }
        assertEquals(new HashSet<>(Arrays.asList("2.5/[{\"idx\":0.0}]", "6.5/[{\"idx\":0.0}]", "7.8/[{\"idx\":1.0}]",
                "8.12/[{\"idx\":1.0}]", "11.1/[{\"idx\":2.0}]")), sent);
    }

    @Test
    public void heightAndWeightKeepOneDecimalWithinTheirLimits() {
        String height = item(HEIGHT);
        AddBodyHeightActivity heightScreen = start(AddBodyHeightActivity.class, item(height, HEIGHT, "身高", "cm"));
        // The height screen reuses the et_weight field id. 501 is over its limit, and small values
        // are cleared as on the sugar screen.
        typed(heightScreen, R.id.et_weight, "501", "数值超出了限制", "");
        typed(heightScreen, R.id.et_weight, "0.5", "数值过小，请重新输入", "");
        typed(heightScreen, R.id.et_weight, ".", "数值过小，请重新输入", "");
        typed(heightScreen, R.id.et_weight, "0.55", "数值过小，请重新输入", "");
        // Extra decimals are cut rather than rounded, so 175.25 becomes 175.2, and that is what is
        // stored.
        typed(heightScreen, R.id.et_weight, "175.25", null, "175.2");
        click(heightScreen, R.id.btn_complete);
        assertEquals(BodyDataDetailsActivity.class.getName(), nextActivity(heightScreen).getComponent().getClassName());
        assertEquals("175.2", val(readings(height).get(0), 0));

        String weight = item(WEIGHT);
        AddBodyWeightActivity weightScreen = start(AddBodyWeightActivity.class, item(weight, WEIGHT, "体重", "kg"));
        // The weight limit sits between 999.9 and 1000. Input is cut to one decimal, so 999.95
        // gives 999.9 and 72.35 gives 72.3.
        typed(weightScreen, R.id.et_weight, "1000", "数值超出了限制", "");
        typed(weightScreen, R.id.et_weight, ".", "数值过小，请重新输入", "");
        typed(weightScreen, R.id.et_weight, "0.55", "数值过小，请重新输入", "");
        typed(weightScreen, R.id.et_weight, "999.95", null, "999.9");
        typed(weightScreen, R.id.et_weight, "72.35", null, "72.3");
        click(weightScreen, R.id.btn_complete);
        nextActivity(weightScreen);
        assertEquals("72.3", val(readings(weight).get(0), 0));
    }

    @Test
    public void recordsTableNewestFirstMarksOutOfRangeRedAndDeletes() {
        String bp = item(BP);
        long now = System.currentTimeMillis();
        addReading(bp, BP, now - 2 * DAY, "120", "80", "70");
        // In the newer reading each value is outside its normal range (150, 95, pulse 50), so the
        // table must colour all three red. The older 120/80/70 stays plain.
        addReading(bp, BP, now - DAY, "150", "95", "50");

        BodyDataDetailsActivity screen = start(BodyDataDetailsActivity.class, item(bp, BP, "血压", "mmHg"));
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.rl)).getAdapter();
        waitUntil(() -> adapter.getData().size() == 2);
        int red = Color.parseColor("#CC0000"), plain = Color.parseColor("#323232");
        View newest = row(screen, 1);
        // The newest reading is listed first, with its time formatted by Utils.formatDatet44.
        assertEquals(Utils.formatDatet44(now - DAY), text(newest, R.id.tv_time));
        assertEquals("150", text(newest, R.id.tv_sp));
        assertEquals(Arrays.asList(red, red, red), Arrays.asList(color(newest, R.id.tv_sp), color(newest, R.id.tv_dbp), color(newest, R.id.tv_p)));
        View older = row(screen, 2);
        assertEquals("120", text(older, R.id.tv_sp));
        assertEquals(Arrays.asList(plain, plain, plain), Arrays.asList(color(older, R.id.tv_sp), color(older, R.id.tv_dbp), color(older, R.id.tv_p)));

        // Delete asks for confirmation first. Only the positive button removes the record, here on
        // the server as well, leaving the older 120 reading.
        newest.findViewById(R.id.ll_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除此记录后不可恢复，确定要删除吗？", text(confirm.getWindow().getDecorView(), R.id.tv_common_dialog_message));
        confirm.findViewById(R.id.tv_common_dialog_positive).performClick();
        waitUntil(() -> adapter.getData().size() == 1);
        assertEquals(1, readings(bp).size());
        assertEquals("120", val(readings(bp).get(0), 0));
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". An empty list
     * comes back until the page and its view exist, so callers can poll with it.
     */
    private static List<Line> chartLines(RunChartActivity screen, int page) {
        android.support.v4.app.Fragment fragment = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp + ":" + page);
        return fragment == null || fragment.getView() == null ? new ArrayList<Line>()
                : ((LineChartView) fragment.getView().findViewById(R.id.chart)).getLineChartData().getLines();
    }

    @Test
    public void trendChartShowsEachPeriodAndAReadingAddedFromIt() {
        String bp = item(BP);
        long now = System.currentTimeMillis();
        addReading(bp, BP, now - 10 * DAY, "130", "85", "75");
        addReading(bp, BP, now - 60 * DAY, "120", "80", "70");
        BodyDataDetailsActivity table = start(BodyDataDetailsActivity.class, item(bp, BP, "血压", "mmHg"));
        waitUntil(() -> ((BaseQuickAdapter) ((RecyclerView) table.findViewById(R.id.rl)).getAdapter()).getData().size() == 2);
        click(table, R.id.tv_more);
        Intent toChart = nextActivity(table);
        // The chart screen receives the newest reading's time as a string in RECORDTIME.
        assertEquals("" + (now - 10 * DAY), toChart.getStringExtra("RECORDTIME"));

        RunChartActivity chart = start(RunChartActivity.class, toChart);
        // Each page holds three lines, one per value. Page 0 covers the last month and holds only
        // the reading from 10 days ago; page 1 covers three months and also includes the one from
        // 60 days ago.
        waitUntil(() -> chartLines(chart, 0).size() == 3 && chartLines(chart, 1).size() == 3);
        assertEquals(1, chartLines(chart, 0).get(0).getValues().size());   // the last month: one reading
        assertEquals(2, chartLines(chart, 1).get(0).getValues().size());   // three months: both
        assertEquals(130f, chartLines(chart, 0).get(0).getValues().get(0).getY(), 0f);

        // Adding from the chart marks the intent with FROM_CHART. Completing then returns to the
        // chart with RECORDTIME set to the new reading's time, which is later than the previous
        // newest.
        click(chart, R.id.ll_add);
        Intent toAdd = nextActivity(chart);
        assertTrue(toAdd.getBooleanExtra("FROM_CHART", false));
        AddBloodPressureActivity add = start(AddBloodPressureActivity.class, toAdd);
        type(add, R.id.et_systolic, "125");
        type(add, R.id.et_diastolic, "82");
        type(add, R.id.et_pulse, "72");
        click(add, R.id.btn_complete);
        Intent back = nextActivity(add);
        assertEquals(RunChartActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(Long.parseLong(back.getStringExtra("RECORDTIME")) > now - 10 * DAY);

        RunChartActivity again = start(RunChartActivity.class, back);
        waitUntil(() -> chartLines(again, 0).size() == 3);
        // The new reading falls within the one-month window, so page 0 now has two points on its
        // first line.
        assertEquals(2, chartLines(again, 0).get(0).getValues().size());   // the new reading is in the window
    }
}
