/*
 * Robolectric tests for the Mine tab, the family record list, adding, searching and linking
 * records, the personal info cards and the record editor, all checked against the server's records
 * and accounts. signIn grants permissions, registers MediaStoreProvider so image compression has
 * somewhere to write, and logs a user in. ownRecord then fills that user's profile and saves the
 * record id and sex where the app reads them. Screens are started, clicked, typed into and
 * followed through the intents they launch; for-result screens get their results through
 * forResult, picked and receiveResult, and replies that arrive later are awaited with waitUntil or
 * by idling the main looper.
 */
package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.brametra.pocketassistedpat.db.FamilyRecord;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataActivity;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.AddActivity;
import com.brametra.pocketassistedpat.ui.activity.AddFamilyActivity;
import com.brametra.pocketassistedpat.ui.activity.ApplyVerifyActivity;
import com.brametra.pocketassistedpat.ui.activity.ArchiveRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.CompleteMaterialActivity;
import com.brametra.pocketassistedpat.ui.activity.EditAllergyActivity;
import com.brametra.pocketassistedpat.ui.activity.EditDataActivity;
import com.brametra.pocketassistedpat.ui.activity.ModifyNameActivity;
import com.brametra.pocketassistedpat.ui.activity.PatientPersonalInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.RecordResultActivity;
import com.brametra.pocketassistedpat.ui.activity.SearchPatientFamilyArchivesActivity;
import com.brametra.pocketassistedpat.ui.activity.SelectRelativeActivity;
import com.brametra.pocketassistedpat.ui.activity.SettingActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.fragment.MineFragment;
import com.brametra.pocketassistedpat.ui.patientArchives.CaseRecordActivity;
import com.brametra.pocketassistedpat.util.ClipImage.ClipeImageHeaderActivity;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.stubserver.Accounts;
import com.brametra.stubserver.Records;
import com.brametra.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.brametra.pocketassistedpat.TestSupport.click;
import static com.brametra.pocketassistedpat.TestSupport.nextActivity;
import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.start;
import static com.brametra.pocketassistedpat.TestSupport.type;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, the family list, adding and linking records, the record cards and editing a record. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * The user logged in for each test; its profile JSON is changed directly to set name, sex and
     * birthday, and read back to see what the app uploaded.
     */
    private Accounts.User user;
    /**
     * The server's record store, used to create family records and to read back the fields the app
     * changed.
     */
    private Records records;

    /**
     * Runs before each test; registering the provider here covers every test that inserts images
     * into the media store.
     */
    @Before
    public void signIn() {
        TestSupport.grantStartPermissions();
        // Registers MediaStoreProvider under the MediaStore authority, so the app's inserts into
        // the media store reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        user = TestSupport.loggedIn();
        records = server().records;
    }

    // ------------------------------------------------------------------ helpers

    private static long yearsAgo(int years) {
        // Goes back the given number of years and three days more, so the birthday has already
        // passed and the age shown is exactly the given years, e.g. yearsAgo(5) shows as 5岁.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, -3);
        return c.getTimeInMillis();
    }

    /** The signed-in user's own record with a name, sex and age; the app knows its id as the Mine tab leaves it. */
    private String ownRecord(String name, int sex, int age) {
        // Sets the profile first, then fetches the record id and saves it with the sex in
        // SharedPreUtil; in these tests sex 1 shows as 男 and 2 as 女.
        user.profile.addProperty("name", name);
        user.profile.addProperty("sex", sex);
        user.profile.addProperty("birthday", yearsAgo(age));
        String patientId = records.ownPatientId(user.uid);
        SharedPreUtil.saveUserPatientId(patientId);
        SharedPreUtil.saveUserSex(String.valueOf(sex));
        return patientId;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays the view out at 1080 by 4000 so a RecyclerView binds its rows; without
     * this, cell's findViewHolderForAdapterPosition would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static View cell(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last, once the main looper has drawn it. */
    static View dialogView() {
        // Idling runs the posted work that shows the dialog, so getLatestDialog returns the dialog
        // the click just asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The activity the given one started for a result (also taken off its started list). */
    static Intent forResult(Activity from) {
        // Robolectric keeps a for-result start on both lists; polling the plain list too means a
        // later nextActivity on the same screen returns the following start, not this one.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        return intent;
    }

    static String target(Intent intent) {
        // Screens are compared by class name, as the intent's component holds it.
        return intent.getComponent().getClassName();
    }

    static Intent clickAndNext(Activity from, View view) {
        view.performClick();
        return nextActivity(from);
    }

    /** Clicks the view and checks which screen it opens. */
    static Intent opens(Activity from, View view, Class<? extends Activity> screen) {
        Intent next = clickAndNext(from, view);
        assertEquals(screen.getName(), target(next));
        return next;
    }

    /** The device's media store, where LoadImgUtil puts the compressed previews (Robolectric has none). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counter for item ids: each insert takes the next value starting at 1, and the same
         * number names the cache file.
         */
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert makes a new item Uri and a matching cache file, then registers stream
            // suppliers so writes to the Uri, and later reads of it, go to that file; the first
            // insert gets id 1 and file media-1.
            Uri item = ContentUris.withAppendedId(uri, ++lastId);
            File file = new File(getContext().getCacheDir(), "media-" + lastId);
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // The lambda cannot throw the checked FileNotFoundException, so it is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            });
            resolver.registerInputStreamSupplier(item, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Update and delete report one changed row without storing anything, and query returns
            // no cursor.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every item reports itself as JPEG, whatever was written to it.
            return "image/jpeg";
        }
    }

    static File image(String name) throws IOException {
        File file = new File(TestSupport.app().getCacheDir(), name);
        // A 60 by 40 bitmap filled with one colour, saved as PNG under the given name in the cache
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the image picker hands back. */
    static Intent picked(File... files) {
        // Wraps each file path in a BaseMedia and puts the list under Boxing.EXTRA_RESULT, the
        // shape of a Boxing picker result, so receiveResult can hand it to the screen.
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (File file : files) {
            medias.add(new BaseMedia(file.getAbsolutePath()));
        }
        return new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, medias);
    }

    private static <T extends Fragment> T host(T fragment) {
        // ModifyNameActivity serves only as a host; commitNow attaches the fragment at once, so
        // its view exists when the caller reads it.
        ModifyNameActivity host = start(ModifyNameActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    // ------------------------------------------------------------------ Mine tab

    @Test
    public void mineTabShowsTheOwnRecordAndOpensItsEntries() {
        String patientId = ownRecord("王芳", 2, 30);
        // The saved id is cleared so the check below proves the Mine tab stores the record id
        // again from the server.
        SharedPreUtil.saveUserPatientId("");
        MineFragment mine = host(new MineFragment());
        Activity host = mine.getActivity();
        View root = mine.getView();
        waitUntil(() -> "王芳".equals(text(root, R.id.user_name)));
        // Sex 2 and age 30 render as 30岁·女, and the tab also saves the name, sex and record id it
        // loaded.
        assertEquals("30岁·女", text(root, R.id.user_type));
        assertEquals(patientId, SharedPreUtil.getUserPatientId(host));
        assertEquals("王芳", SharedPreUtil.getUserName());
        assertEquals("2", SharedPreUtil.getUserSex());

        // Each entry is checked by the screen it opens; the record entries pass the own record id
        // under different keys, PATIENT_ID for cases and drugs and personId for archives.
        opens(host, root.findViewById(R.id.iv_add), SettingActivity.class);
        opens(host, root.findViewById(R.id.family_ll), SelectRelativeActivity.class);
        Intent about = opens(host, root.findViewById(R.id.about_me_ll), PatientPersonalInfoActivity.class);
        assertEquals("MINE", about.getStringExtra("TYPE"));
        Intent shop = opens(host, root.findViewById(R.id.mine_order_ll), WebViewActivity.class);
        assertTrue(shop.getStringExtra("WEB_URL").contains("Shop/#/user/order"));
        Intent cases = opens(host, root.findViewById(R.id.mine_personal_record), CaseRecordActivity.class);
        assertEquals(patientId, cases.getStringExtra("PATIENT_ID"));
        Intent drugs = opens(host, root.findViewById(R.id.mine_drug_record), DrugRecordActivity.class);
        assertEquals(patientId, drugs.getStringExtra("PATIENT_ID"));
        opens(host, root.findViewById(R.id.mine_body_record), BodyDataActivity.class);
        Intent archives = opens(host, root.findViewById(R.id.mine_file_record), ArchiveRecordActivity.class);
        assertEquals(patientId, archives.getStringExtra("personId"));
    }

    @Test
    public void mineTabWithoutRealNameAsksToCompleteTheProfile() {
        // Unlike ownRecord, this puts no name on the profile, and the tab then starts
        // CompleteMaterialActivity.
        records.ownPatientId(user.uid);
        MineFragment mine = host(new MineFragment());
        assertEquals(CompleteMaterialActivity.class.getName(), target(nextActivity(mine.getActivity())));
    }

    // ------------------------------------------------------------------ Family list

    @Test
    public void familyListShowsTheRecordsAndKeepsThemLocally() {
        ownRecord("王芳", 2, 30);
        // The child is added on the server only, so the screen has to fetch it.
        String child = records.addFamilyRecord(user.uid, "小明", 1, yearsAgo(5), null);
        String number = records.record(child).get("patientNum").getAsString();
        // Passing PATIENT_NUM makes the list open a sheet showing that record number, the same
        // extra that adding a family member returns with.
        SelectRelativeActivity screen = start(SelectRelativeActivity.class, new Intent().putExtra("PATIENT_NUM", number));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(text(sheet.getWindow().getDecorView(), R.id.tv_record_num).contains(number));

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.list);
        // Three cells for two records: the own record, the child, and a last cell that offers
        // adding or linking, used below.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        View second = cell(grid, 1);
        assertEquals("小明", text(second, R.id.tv_name));
        assertEquals("5岁·男", text(second, R.id.tv_age_sex));
        // The fetched records are also saved in the FamilyRecord table, in grid order with the
        // child second.
        List<FamilyRecord> stored = DbUtil.getFamilyRecordDao().loadAll();
        assertEquals(2, stored.size());
        assertEquals(number, stored.get(1).getPatientNum());

        // The card gets the whole list of two records and the clicked position, so it can page
        // between them.
        Intent card = opens(screen, second, PatientPersonalInfoActivity.class);
        assertEquals(1, card.getIntExtra("POSITION", -1));
        assertEquals(2, card.getExtras().getParcelableArrayList("PATIENT_PERSON").size());

        // The add cell is clicked again before the second choice, so each choice comes from a
        // freshly shown dialog.
        cell(grid, 2).performClick();
        opens(screen, dialogView().findViewById(R.id.tv_first), AddFamilyActivity.class);
        cell(grid, 2).performClick();
        Intent link = opens(screen, dialogView().findViewById(R.id.tv_second), AddActivity.class);
        assertEquals("ADD_RECORD", link.getStringExtra("TYPE"));
        assertEquals(SearchPatientFamilyArchivesActivity.class.getName(),
                target(clickAndNext(screen, screen.findViewById(R.id.btn_search))));
    }

    // ------------------------------------------------------------------ Add a family member

    @Test
    public void addingAFamilyMemberCreatesANumberedRecord() throws IOException {
        ownRecord("王芳", 2, 30);
        AddFamilyActivity screen = start(AddFamilyActivity.class, new Intent());
        // Complete stays disabled while the form is incomplete; the check after the date shows
        // that sex and age alone do not enable it.
        assertFalse(screen.findViewById(R.id.complete_tv).isEnabled());

        click(screen, R.id.tv_sex);
        // Sex 2 checks the second radio button, which the screen shows as 女.
        SexDialog.pick(2);
        assertEquals("女", text(screen.getWindow().getDecorView(), R.id.tv_sex));
        click(screen, R.id.tv_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 1 January eight years back gives age 8 on any day of the year; the looper idle runs the
        // date callback before the label is read.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 8, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", text(screen.getWindow().getDecorView(), R.id.tv_age));
        assertFalse("no name yet", screen.findViewById(R.id.complete_tv).isEnabled());

        type(screen, R.id.name_dt, "小红");
        type(screen, R.id.allergyInfo_et, "青霉素");
        // The avatar comes from a for-result picker, which is answered with a generated PNG.
        click(screen, R.id.upload_avatar_iv);
        Intent picker = forResult(screen);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked(image("kid.png")));
        click(screen, R.id.complete_tv);

        // Completing returns to the family list with the new record's number, which is then used
        // to read the stored record from the server.
        Intent next = nextActivity(screen);
        assertEquals(SelectRelativeActivity.class.getName(), target(next));
        String number = next.getStringExtra("PATIENT_NUM");
        JsonObject added = records.recordByNumber(number);
        assertNotNull(added);
        assertTrue(Long.parseLong(number) > 200000);
        assertEquals("小红", added.get("realName").getAsString());
        assertEquals(2, added.get("sex").getAsInt());
        assertEquals(8, added.get("age").getAsInt());
        assertEquals("青霉素", added.get("allergy").getAsString());
        // The avatar was uploaded: the record's head image is a URL under the server's own base
        // URL.
        assertTrue(added.get("realHeadImage").getAsString().startsWith(server().baseUrl()));
    }

    /** Picks a sex in the app's sex dialog and confirms. */
    static final class SexDialog {
        /**
         * Checks the radio child at index sex minus 1 (1 picks the first option, 2 the second) and
         * confirms with tv_sure; the sex dialog must be the latest dialog.
         */
        static void pick(int sex) {
            View dialog = dialogView();
            RadioGroup group = (RadioGroup) dialog.findViewById(R.id.sex_group);
            group.check(group.getChildAt(sex - 1).getId());
            dialog.findViewById(R.id.tv_sure).performClick();
        }
    }

    // ------------------------------------------------------------------ Search

    @Test
    public void searchFiltersTheFamilyRecordsByName() {
        ownRecord("王芳", 2, 30);
        records.addFamilyRecord(user.uid, "王小明", 1, yearsAgo(5), null);
        records.addFamilyRecord(user.uid, "李四", 1, yearsAgo(60), null);
        SearchPatientFamilyArchivesActivity screen = start(SearchPatientFamilyArchivesActivity.class, new Intent());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        // The records load later, so the search is retyped until two names containing 王 match;
        // clearing first makes each retype a real text change, and idling 400 ms runs any
        // filtering posted with a delay.
        waitUntil(() -> {
            type(screen, R.id.et_search, "");
            type(screen, R.id.et_search, "王");
            org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() == 2;
        });
        // 小明 narrows the grid to one record, whose cell opens its card; later 赵 matches none.
        type(screen, R.id.et_search, "小明");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王小明", text(cell(list, 0), R.id.tv_name));
        Intent card = opens(screen, cell(list, 0), PatientPersonalInfoActivity.class);
        // A name that matches nothing empties the grid.
        type(screen, R.id.et_search, "赵");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ Link a record by its number

    @Test
    public void linkingARecordByNumberSendsARequestToItsCreator() {
        ownRecord("王芳", 2, 30);
        // A second patient creates the record, so the signed-in user is not its creator and may
        // ask to be linked to it.
        Accounts.User owner = server().accounts.addPatient(TestSupport.newPhone(), "pass1234");
        owner.profile.addProperty("name", "赵六");
        String grandma = records.addFamilyRecord(owner.uid, "奶奶", 2, yearsAgo(80), null);
        String number = records.record(grandma).get("patientNum").getAsString();

        AddActivity search = start(AddActivity.class, new Intent().putExtra("TYPE", "ADD_RECORD"));
        type(search, R.id.et_search, number);
        click(search, R.id.tv_search);
        Intent found = nextActivity(search);
        assertEquals(RecordResultActivity.class.getName(), target(found));

        RecordResultActivity result = start(RecordResultActivity.class, found);
        View root = result.getWindow().getDecorView();
        assertEquals("奶奶", text(root, R.id.tv_name));
        assertEquals("80岁·女", text(root, R.id.tv_sex_or_age));
        // The result card names the creator with the owner's profile name, and offers linking
        // through the verification screen.
        assertEquals("建档人 - 赵六", text(root, R.id.tv_book_runner));
        assertEquals("申请关联", text(root, R.id.tv_call_or_add));
        Intent apply = opens(result, root.findViewById(R.id.tv_call_or_add), ApplyVerifyActivity.class);

        ApplyVerifyActivity verify = start(ApplyVerifyActivity.class, apply);
        type(verify, R.id.ed_ps, "我是孙女");
        click(verify, R.id.tv_send);
        waitUntil(verify::isFinishing);
        assertEquals("请求成功，等待对方同意", ShadowToast.getTextOfLatestToast());
        // The newest request is the last in the server's list; it must name the requester, the
        // creator, the record and the message.
        JsonObject request = records.relativeRequests().get(records.relativeRequests().size() - 1);
        assertEquals(user.uid, request.get("uid").getAsString());
        assertEquals(owner.uid, request.get("reqUid").getAsString());
        assertEquals(grandma, request.get("patientId").getAsString());
        assertEquals("我是孙女", request.get("ps").getAsString());
    }

    @Test
    public void searchingAnUnknownOrOwnRecordNumberShowsTheCodesToasts() {
        String own = ownRecord("王芳", 2, 30);
        AddActivity search = start(AddActivity.class, new Intent().putExtra("TYPE", "ADD_RECORD"));
        // An unknown number and the user's own record number each end in a toast, and neither
        // starts a screen.
        type(search, R.id.et_search, "99999999");
        click(search, R.id.tv_search);
        waitUntil(() -> "该档案不存在".equals(ShadowToast.getTextOfLatestToast()));

        type(search, R.id.et_search, records.record(own).get("patientNum").getAsString());
        click(search, R.id.tv_search);
        waitUntil(() -> "创建人无法关联该档案".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ Personal info cards

    @Test
    public void cardsShowTheRecordsAndOpenTheirScreens() {
        String own = ownRecord("王芳", 2, 30);
        // The allergy text has two lines; the card shows them joined by a space.
        String child = records.addFamilyRecord(user.uid, "小明", 1, yearsAgo(5), "花粉\n尘螨");
        ArrayList<AllPatientRecondMessage.ObjBean> list = new ArrayList<>();
        for (String id : new String[]{own, child}) {
            // Records are read from the server and turned into the app's ObjBean with the server's
            // Gson, then passed as a parcelable list with the position to show.
            list.add(StubServer.GSON.fromJson(records.record(id), AllPatientRecondMessage.ObjBean.class));
        }
        Intent intent = new Intent().putExtra("TYPE", "RECORD_PATIENTS").putExtra("POSITION", 1)
                .putParcelableArrayListExtra("PATIENT_PERSON", list);
        PatientPersonalInfoActivity screen = start(PatientPersonalInfoActivity.class, intent);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // finds the card at position 1.
        Fragment card = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":1");
        View root = card.getView();
        assertEquals("档案号:" + records.record(child).get("patientNum").getAsString(), text(root, R.id.tv_record_num));
        assertEquals("小明", text(root, R.id.tv_personal_name));
        assertEquals("5岁·男", text(root, R.id.tv_age_sex));
        assertEquals("花粉 尘螨", text(root, R.id.tv_history));
        // ll_belong_head is visible on a family member's card and gone on the own card, as the
        // next test checks.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_belong_head).getVisibility());

        Intent edit = opens(screen, root.findViewById(R.id.tv_edit_history), EditDataActivity.class);
        assertEquals(child, edit.getStringExtra("PATIENT_ID"));
        Intent drugs = opens(screen, root.findViewById(R.id.tv_drug_record), DrugRecordActivity.class);
        assertEquals(child, drugs.getStringExtra("PATIENT_ID"));
        opens(screen, root.findViewById(R.id.tv_personal_record), CaseRecordActivity.class);
        opens(screen, root.findViewById(R.id.tv_body_record), BodyDataActivity.class);
        // The archives entry is checked only by its personId extra, not by the screen it opens.
        Intent archives = clickAndNext(screen, root.findViewById(R.id.tv_file_record));
        assertEquals(child, archives.getStringExtra("personId"));

        // Posting an UpdateUserInfoEvent for the child redraws its card before post returns: name
        // and age change, and the empty allergy shows the no-allergy string.
        EventBus.getDefault().post(new UpdateUserInfoEvent(child, null, "小明明", 6, 1, ""));
        assertEquals("小明明", text(root, R.id.tv_personal_name));
        assertEquals("6岁·男", text(root, R.id.tv_age_sex));
        assertEquals(screen.getString(R.string.no_allergy), text(root, R.id.tv_history));
    }

    @Test
    public void mineCardLoadsTheOwnRecord() {
        String own = ownRecord("王芳", 2, 30);
        PatientPersonalInfoActivity screen = start(PatientPersonalInfoActivity.class, new Intent().putExtra("TYPE", "MINE"));
        // getFragments() is null until the reply adds the first fragment (support library 25).
        waitUntil(() -> screen.getSupportFragmentManager().getFragments() != null
                && screen.getSupportFragmentManager().getFragments().get(0).getView() != null);
        View root = screen.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("王芳", text(root, R.id.tv_personal_name));
        assertEquals("档案号:" + records.record(own).get("patientNum").getAsString(), text(root, R.id.tv_record_num));
        assertEquals(View.GONE, root.findViewById(R.id.ll_belong_head).getVisibility());
    }

    // ------------------------------------------------------------------ Edit a record

    /** Collects the UpdateUserInfoEvents posted. */
    public static class Events {
        /**
         * Filled by EventBus while the instance is registered; the editing test registers it only
         * around one result.
         */
        final List<UpdateUserInfoEvent> events = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(UpdateUserInfoEvent event) {
            events.add(event);
        }
    }

    private EditDataActivity edit(String patientId) {
        EditDataActivity screen = start(EditDataActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
        // The swipe refresh layout turning visible marks the record as loaded into the editor.
        waitUntil(() -> screen.findViewById(R.id.swipe_refresh_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void editingTheOwnRecordChangesRecordAndAccount() {
        String own = ownRecord("王芳", 2, 30);
        Events listener = new Events();
        List<UpdateUserInfoEvent> events = listener.events;
        EditDataActivity screen = edit(own);
        View root = screen.getWindow().getDecorView();
        assertEquals("王芳", text(root, R.id.name_tv));
        assertEquals("女", text(root, R.id.sex_tv));
        assertEquals("30", text(root, R.id.age_tv));
        // ll_relevance is hidden when the user edits their own record; the unlinking tests show it
        // for other records.
        assertEquals(View.GONE, root.findViewById(R.id.ll_relevance).getVisibility());

        // name
        click(screen, R.id.modify_name_rl);
        // The name is edited in ModifyNameActivity for a result, which is handed back with
        // receiveResult; the change must reach both the record and the account profile.
        Intent forName = forResult(screen);
        assertEquals(ModifyNameActivity.class.getName(), target(forName));
        ModifyNameActivity modify = start(ModifyNameActivity.class, forName);
        type(modify, R.id.name_et, "王芳芳");
        click(modify, R.id.sure);
        shadowOf(screen).receiveResult(forName, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        waitUntil(() -> "王芳芳".equals(text(root, R.id.name_tv)));
        assertEquals("王芳芳", records.record(own).get("realName").getAsString());
        waitUntil(() -> "王芳芳".equals(user.profile.get("name").getAsString()));

        // sex
        click(screen, R.id.modify_sex_rl);
        // Sex 1 shows as 男 and is written to both the record and the profile.
        SexDialog.pick(1);
        waitUntil(() -> "男".equals(text(root, R.id.sex_tv)));
        assertEquals(1, records.record(own).get("sex").getAsInt());
        waitUntil(() -> user.profile.get("sex").getAsInt() == 1);

        // birthday
        click(screen, R.id.modify_age_rl);
        // Confirming the birthday picker without changing it gives age 0 on the label and in the
        // record.
        View picker = dialogView();
        picker.findViewById(R.id.tv_finish).performClick();
        waitUntil(() -> "0".equals(text(root, R.id.age_tv)));
        assertEquals(0, records.record(own).get("age").getAsInt());

        // allergy
        click(screen, R.id.modify_allergy_rl);
        Intent forAllergy = forResult(screen);
        EditAllergyActivity allergy = start(EditAllergyActivity.class, forAllergy);
        type(allergy, R.id.et_allergy, "海鲜");
        click(allergy, R.id.submit);
        waitUntil(allergy::isFinishing);
        assertEquals("海鲜", records.record(own).get("allergy").getAsString());
        // The listener is registered only while the allergy result is delivered, so exactly one
        // event, carrying the name set earlier and the new allergy, shows that this result posts
        // it.
        EventBus.getDefault().register(listener);
        shadowOf(screen).receiveResult(forAllergy, shadowOf(allergy).getResultCode(), shadowOf(allergy).getResultIntent());
        EventBus.getDefault().unregister(listener);
        assertEquals("海鲜", text(root, R.id.tv_allergy));
        // The editor passes the allergy on in its own result under ALLERGY_HISTORY.
        assertEquals("海鲜", shadowOf(screen).getResultIntent().getStringExtra("ALLERGY_HISTORY"));
        assertEquals(1, events.size());
        assertEquals("王芳芳", events.get(0).realName);
        assertEquals("海鲜", events.get(0).allergy);
    }

    @Test
    public void changingTheAvatarCropsAndUploadsIt() throws IOException {
        String own = ownRecord("王芳", 2, 30);
        EditDataActivity screen = edit(own);
        click(screen, R.id.modify_avatar_ll);
        Intent picker = forResult(screen);
        // After the picker's result the editor starts the crop screen for a result; confirming the
        // crop returns OK with the cropped image, which is then uploaded to both the record and
        // the profile.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked(image("face.png")));
        Intent crop = forResult(screen);
        assertEquals(ClipeImageHeaderActivity.class.getName(), target(crop));
        ClipeImageHeaderActivity clip = start(ClipeImageHeaderActivity.class, crop);
        click(clip, R.id.btn_clip_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        waitUntil(() -> !records.record(own).get("realHeadImage").isJsonNull());
        waitUntil(() -> user.profile.has("headImage") && !user.profile.get("headImage").isJsonNull());
        assertTrue(records.record(own).get("realHeadImage").getAsString().startsWith(server().baseUrl()));
        // The reply closes the "修改中" dialog; landing after Robolectric resets the looper, it would fail the next test.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unlinkingARelativesRecordClosesBothScreens() {
        ownRecord("王芳", 2, 30);
        Accounts.User owner = server().accounts.addPatient(TestSupport.newPhone(), "pass1234");
        String grandma = records.addFamilyRecord(owner.uid, "奶奶", 2, yearsAgo(80), null);
        // the creator agreed to an earlier link request
        records.addRelative(grandma, user.uid);
        // The relative's record offers unlinking; confirming removes the user from the record's
        // linked uids and finishes the editor.
        EditDataActivity screen = edit(grandma);
        View root = screen.getWindow().getDecorView();
        assertEquals("解除关联", text(root, R.id.tv_relevance));
        click(screen, R.id.tv_relevance);
        dialogView().findViewById(R.id.tv_sure).performClick();
        waitUntil(screen::isFinishing);
        assertFalse(records.linkedUids(grandma).contains(user.uid));
    }

    @Test
    public void theCreatorCannotUnlinkTheirOwnFamilyRecord() {
        ownRecord("王芳", 2, 30);
        String child = records.addFamilyRecord(user.uid, "小明", 1, yearsAgo(5), null);
        EditDataActivity screen = edit(child);
        // On a record the user created, the relevance text states that the creator cannot unlink,
        // and it is not clickable.
        assertEquals("建档人不能解除关联", text(screen.getWindow().getDecorView(), R.id.tv_relevance));
        assertFalse(screen.findViewById(R.id.tv_relevance).isClickable());
    }
}
