/*
 * Robolectric UI tests for the patient's archive screens: drug records, visit records, error
 * reports and other archives, all backed by the server's Archives store. signIn logs a patient in
 * and registers FamilyTest's MediaStore provider so picked images resolve. It also saves the
 * patient id and name where the screens read them. Each test seeds records through the Archives
 * store, starts an activity with the extras it reads, and works it with clicks, dialogs and image
 * picks. It then checks both the rendered rows and the server's stored data. row forces a layout
 * so list items exist to inspect; FamilyTest's helpers capture started activities, result requests
 * and dialog views.
 */
package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brametra.pocketassistedpat.model.bean.PushAdapter;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordActivity;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordDetailsActivity;
import com.brametra.pocketassistedpat.ui.activity.AddArchiveRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.ArchiveRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.BigPhotoViewActivity;
import com.brametra.pocketassistedpat.ui.activity.CaseRecordDetailActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddCaseRecordNewActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.CaseRecordActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.ReportCaseErrorActivity;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.stubserver.Accounts;
import com.brametra.stubserver.Archives;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import static com.brametra.pocketassistedpat.FamilyTest.dialogView;
import static com.brametra.pocketassistedpat.FamilyTest.forResult;
import static com.brametra.pocketassistedpat.FamilyTest.image;
import static com.brametra.pocketassistedpat.FamilyTest.opens;
import static com.brametra.pocketassistedpat.FamilyTest.clickAndNext;
import static com.brametra.pocketassistedpat.FamilyTest.target;
import static com.brametra.pocketassistedpat.FamilyTest.picked;
import static com.brametra.pocketassistedpat.TestSupport.click;
import static com.brametra.pocketassistedpat.TestSupport.nextActivity;
import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.start;
import static com.brametra.pocketassistedpat.TestSupport.type;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drug records, visit records, error reports and other archives. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Author uid for records made by the doctor; the screens label those records with the doctor's
     * name from the server's data.
     */
    private static final String DOCTOR = "800001";

    private Accounts.User user;
    /**
     * The server's record store; tests seed it directly and read it back after each action to
     * check what the app uploaded.
     */
    private Archives archives;
    /**
     * The patient's own record id, sent as PATIENT_ID to every list screen and used to query the
     * server's store.
     */
    private String patientId;

    /** A signed-in patient whose own record is open, as the Mine tab leaves it. */
    @Before
    public void signIn() {
        TestSupport.grantStartPermissions();
        // Registers FamilyTest's provider under the MediaStore authority, so the images handed
        // back by pickImages can be resolved.
        Robolectric.setupContentProvider(FamilyTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        user = TestSupport.loggedIn();
        // The same name is set on the server profile and saved locally below.
        user.profile.addProperty("name", "王芳");
        archives = server().records.archives;
        patientId = server().records.ownPatientId(user.uid);
        // The archive screens read the patient id and name saved here.
        SharedPreUtil.saveUserPatientId(patientId);
        SharedPreUtil.saveUserName("王芳");
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or its view is not a TextView, so the assertion fails at the
        // lookup instead of at a comparison.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at 1080
        // by 20000 px to bind view holders. The tall height lets long lists bind many rows at
        // once; an unbound position still yields null and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // The support library keeps the refresh listener in the private field mListener; calling
        // onRefresh directly reloads the list as a pull gesture would, without the gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    /** The first TextView under root that shows the text. */
    private static TextView withText(View root, String text) {
        // Exact text match, searched depth-first in pre-order; null when no TextView shows that
        // text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pickImages(Activity screen, RecyclerView images, File... files) {
        // The last cell of the image grid is the add tile. Its ll_content click starts the picker,
        // which forResult captures, and the chosen files are fed back as a RESULT_OK result.
        row(images, images.getAdapter().getItemCount() - 1).findViewById(R.id.ll_content).performClick();
        Intent picker = forResult(screen);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked(files));
    }

    private DrugRecordActivity drugList() {
        // The list screen loads the drug records of the record given as PATIENT_ID.
        return start(DrugRecordActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
    }

    // ------------------------------------------------------------------ Drug records

    @Test
    public void drugListShowsThumbnailsAndCreatorsAndLeavesTheNoDataPanel() {
        // A second account, so one record has a creator who is neither the patient nor the doctor.
        Accounts.User daughter = server().accounts.addPatient(TestSupport.newPhone(), "pass1234");
        daughter.profile.addProperty("name", "小丽");
        DrugRecordActivity screen = drugList();
        // An empty record first shows the no-data panel; the refresh below must swap it for the
        // list.
        waitUntil(() -> screen.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

        // Image counts 5, 0 and 1 give a row with collapsed thumbnails, a row with none and a row
        // with one.
        archives.addDrug(patientId, user.uid, "感冒药", 5);
        archives.addDrug(patientId, DOCTOR, "阿莫西林", 0);
        archives.addDrug(patientId, daughter.uid, "维生素", 1);
        // The screen does not see records added after it loaded until this refresh.
        pullToRefresh((SwipeRefreshLayout) screen.findViewById(R.id.sw_layout));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rl);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Row order is not asserted, so titles and creator labels are collected first and then
        // checked by content.
        String[] titles = new String[3];
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            titles[i] = text(row, R.id.tv_drug_title);
            labels[i] = text(row, R.id.tv_time);
            if ("感冒药".equals(titles[i])) {
                RecyclerView thumbs = (RecyclerView) row.findViewById(R.id.rl_item);
                // 5 images collapse to 3 cells: two thumbnails, then a third cell labelled +2 for
                // the images not shown.
                assertEquals(3, thumbs.getAdapter().getItemCount());
                assertTrue(withText(row(thumbs, 2), "+2") != null);
            }
        }
        // Own records say 自己创建, the doctor's say the doctor's name plus 医生处方, and another
        // account's say its name plus 创建.
        String all = String.join("|", labels);
        assertTrue(all, all.contains("自己创建"));
        assertTrue(all, all.contains("王建国医生处方"));
        assertTrue(all, all.contains("小丽创建"));
    }

    // ------------------------------------------------------------------ Drug record detail

    @Test
    public void ownDrugDetailOffersReportAndDelete() {
        // Keeps the drug id, which the report screen must receive as CONTACT_ID.
        String drug = archives.addDrug(patientId, user.uid, "感冒药", 2);
        DrugRecordActivity list = drugList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rl);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // opens clicks the card and returns the intent it starts, which is then used to start the
        // detail screen.
        Intent detail = opens(list, row(rows, 0).findViewById(R.id.cv_drug_record), DrugRecordDetailsActivity.class);

        DrugRecordDetailsActivity screen = start(DrugRecordDetailsActivity.class, detail);
        assertEquals("感冒药", text(screen.getWindow().getDecorView(), R.id.tv_drug_title));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_time).endsWith("自己创建"));
        RecyclerView images = (RecyclerView) screen.findViewById(R.id.rl_item);
        assertEquals(2, images.getAdapter().getItemCount());
        Intent photo = opens(screen, row(images, 1), BigPhotoViewActivity.class);
        // Tapping the second image passes its index, 1, to the photo viewer.
        assertEquals(1, photo.getIntExtra("position", -1));

        click(screen, R.id.iv_more);
        // The first menu option opens the report screen in report mode for this record.
        Intent report = opens(screen, dialogView().findViewById(R.id.tv_first_two), ReportCaseErrorActivity.class);
        assertEquals(drug, report.getStringExtra("CONTACT_ID"));
        assertEquals("TYPE_REPORT_CASE_ERROR", report.getStringExtra("type"));

        // The menu is opened again for the second option, delete.
        click(screen, R.id.iv_more);
        dialogView().findViewById(R.id.tv_second_two).performClick();
        // Deleting needs the confirmation dialog's positive button; afterwards the screen starts
        // the list again and the server holds no drugs.
        dialogView().findViewById(R.id.tv_common_dialog_positive).performClick();
        Intent again = nextActivity(screen);
        assertEquals(DrugRecordActivity.class.getName(), target(again));
        assertTrue(archives.drugs(patientId).isEmpty());
    }

    @Test
    public void someoneElsesDrugDetailHasNoMenu() {
        archives.addDrug(patientId, DOCTOR, "阿莫西林", 0);
        DrugRecordActivity list = drugList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rl);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        DrugRecordDetailsActivity screen = start(DrugRecordDetailsActivity.class,
                clickAndNext(list, row(rows, 0).findViewById(R.id.cv_drug_record)));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_time).endsWith("王建国医生处方"));
        // Records made by someone else show no menu, so they can be neither reported nor deleted
        // from here.
        assertTrue(screen.findViewById(R.id.iv_more).getVisibility() != View.VISIBLE);
    }

    // ------------------------------------------------------------------ Add a drug record

    @Test
    public void addingADrugRecordUploadsTextAndImages() throws IOException {
        DrugRecordActivity list = drugList();
        // Adding a drug record reuses the report screen, started from the list's tv_more.
        Intent add = clickAndNext(list, list.findViewById(R.id.tv_more));
        ReportCaseErrorActivity screen = start(ReportCaseErrorActivity.class, add);
        // The complete button stays disabled until content is typed.
        assertFalse(screen.findViewById(R.id.btn_complete).isEnabled());
        type(screen, R.id.et_content, "头痛，配了布洛芬");
        RecyclerView images = (RecyclerView) screen.findViewById(R.id.rv_imgs);
        pickImages(screen, images, image("a.png"), image("b.png"));
        // Two picked images plus the add tile make 3 cells.
        assertEquals(3, images.getAdapter().getItemCount());
        click(screen, R.id.btn_complete);
        Intent back = nextActivity(screen);
        assertEquals(DrugRecordActivity.class.getName(), target(back));
        List<JsonObject> drugs = archives.drugs(patientId);
        assertEquals(1, drugs.size());
        assertEquals("头痛，配了布洛芬", drugs.get(0).get("drugDetail").getAsString());
        // Both images were uploaded with the record, stored under its images object.
        assertEquals(2, drugs.get(0).getAsJsonObject("images").size());
    }

    // ------------------------------------------------------------------ Report an error

    @Test
    public void reportingAnErrorIsRecordedAgainstTheEntry() throws IOException {
        // A case by the doctor with complaint 腹痛 and no images; its id is what the report must
        // point at.
        String caseId = archives.addCase(patientId, DOCTOR, "王建国", "产检", System.currentTimeMillis(), "腹痛", 0);
        ReportCaseErrorActivity screen = start(ReportCaseErrorActivity.class, new Intent()
                .putExtra("PATIENT_ID", patientId).putExtra("CONTACT_ID", caseId).putExtra("type", "TYPE_REPORT_CASE_ERROR"));
        type(screen, R.id.et_content, "日期写错了");
        pickImages(screen, (RecyclerView) screen.findViewById(R.id.rv_imgs), image("c.png"));
        click(screen, R.id.btn_complete);
        // The screen finishes itself after a successful submit, and the toast confirms it.
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> reports = archives.errorReports(patientId);
        assertEquals(1, reports.size());
        // contentId ties the report to the reported case.
        assertEquals(caseId, reports.get(0).get("contentId").getAsString());
        assertEquals("日期写错了", reports.get(0).get("content").getAsString());
        assertEquals(1, reports.get(0).getAsJsonObject("images").size());
    }

    // ------------------------------------------------------------------ Visit records

    @Test
    public void caseListPagesExpandsAndDeletes() {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // Twelve cases, each a day older than the previous one. Case 0 is the patient's own, with
        // complaint 头晕 and 2 images; the others come from the doctor with no complaint or images.
        for (int i = 0; i < 12; i++) {
            archives.addCase(patientId, i == 0 ? user.uid : DOCTOR, i == 0 ? null : "王建国", "第" + i + "次",
                    System.currentTimeMillis() - i * day, i == 0 ? "头晕" : null, i == 0 ? 2 : 0);
        }
        CaseRecordActivity screen = start(CaseRecordActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 of the 12 cases.
        waitUntil(() -> adapter.getData().size() == 10);
        View first = row(list, 0);
        // Newest first, so the patient's own case 0 heads the list.
        assertEquals("第0次", text(first, R.id.tv_title));
        assertTrue(text(first, R.id.tv_date).endsWith("自己创建"));
        assertTrue(text(row(list, 1), R.id.tv_date).endsWith("王建国创建"));
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        assertEquals("更多信息", text(first, R.id.tv_more_detail));
        // Expanding a row turns its toggle to 收起 and shows the complaint, prefixed with 主诉：.
        first.findViewById(R.id.tv_more_detail).performClick();
        assertEquals("收起", text(row(list, 0), R.id.tv_more_detail));
        assertEquals("主诉：头晕", text(row(list, 0), R.id.tv_patient_complaint));

        // the load-more row asks for page 2 once it shows; then the end is reached
        waitUntil(() -> {
            // Laying out through row 9 brings the load-more row into view, which asks for page 2;
            // 10 + 2 gives 12.
            row(list, 9);
            return adapter.getData().size() == 12;
        });
        waitUntil(() -> {
            // Position 12 comes after the 12 data rows and is the footer, which shows the end text
            // once no further page exists.
            View footer = row(list, 12);
            return "没有更多数据".equals(((TextView) footer).getText().toString());
        });

        // Deletes the second row through its menu and the confirmation dialog; both the list and
        // the server drop to 11.
        row(list, 1).findViewById(R.id.ib_more).performClick();
        dialogView();
        withText(dialogView(), "删除").performClick();
        dialogView().findViewById(R.id.tv_common_dialog_positive).performClick();
        waitUntil(() -> adapter.getData().size() == 11);
        assertEquals(11, archives.cases(patientId).size());

        // Dated a day ahead, so it sorts above every existing case.
        archives.addCase(patientId, DOCTOR, "王建国", "新的", System.currentTimeMillis() + day, null, 0);
        // This event makes the list reload from the first page: 10 rows again, with the new case
        // on top.
        EventBus.getDefault().post(new PushAdapter(true));
        waitUntil(() -> adapter.getData().size() == 10 && "新的".equals(text(row(list, 0), R.id.tv_title)));
    }

    @Test
    public void caseMenuOpensTheErrorReport() {
        String caseId = archives.addCase(patientId, DOCTOR, "王建国", "产检", System.currentTimeMillis(), null, 0);
        CaseRecordActivity screen = start(CaseRecordActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        row(list, 0).findViewById(R.id.ib_more).performClick();
        // The menu's 报错 option opens the report screen for this case's id.
        Intent report = opens(screen, withText(dialogView(), "报错"), ReportCaseErrorActivity.class);
        assertEquals(caseId, report.getStringExtra("CONTACT_ID"));
    }

    // ------------------------------------------------------------------ Visit record detail

    @Test
    public void caseDetailShowsTheFieldsAndDeletingReloadsTheList() {
        // Three images, so the detail screen's image grid shows 3 cells.
        archives.addCase(patientId, DOCTOR, "王建国", "产检", System.currentTimeMillis(), "腹痛", 3);
        CaseRecordActivity list = start(CaseRecordActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter();
        waitUntil(() -> adapter.getData().size() == 1);
        // Tapping the title opens the detail screen.
        Intent detail = opens(list, row(rows, 0).findViewById(R.id.tv_title), CaseRecordDetailActivity.class);

        CaseRecordDetailActivity screen = start(CaseRecordDetailActivity.class, detail);
        View root = screen.getWindow().getDecorView();
        assertEquals("产检", text(root, R.id.tv_content));
        assertTrue(text(root, R.id.tv_date).endsWith("王建国创建"));
        assertEquals("主诉：腹痛", text(root, R.id.tv_patient_complaint));
        // The detail block stays hidden until tv_more_detail is clicked.
        assertEquals(View.GONE, root.findViewById(R.id.rl_detail).getVisibility());
        click(screen, R.id.tv_more_detail);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_detail).getVisibility());
        RecyclerView images = (RecyclerView) screen.findViewById(R.id.rv_images);
        assertEquals(3, images.getAdapter().getItemCount());
        opens(screen, row(images, 0), BigPhotoViewActivity.class);

        click(screen, R.id.iv_more);
        withText(dialogView(), "删除").performClick();
        dialogView().findViewById(R.id.tv_common_dialog_positive).performClick();
        // Deleting finishes the detail screen and removes the case on the server; the wait at the
        // end checks that the still-open list reloads to empty.
        waitUntil(screen::isFinishing);
        assertTrue(archives.cases(patientId).isEmpty());
        waitUntil(() -> adapter.getData().isEmpty());
    }

    // ------------------------------------------------------------------ Add a visit record

    @Test
    public void addingAVisitRecordNeedsADateAndUploadsTheImages() throws IOException {
        CaseRecordActivity list = start(CaseRecordActivity.class, new Intent().putExtra("PATIENT_ID", patientId));
        Intent add = clickAndNext(list, list.findViewById(R.id.tv_more));
        AddCaseRecordNewActivity screen = start(AddCaseRecordNewActivity.class, add);
        type(screen, R.id.et_content, "孕检，一切正常");
        // Submitting without a visit date is refused with the 请输入看病时间 toast.
        click(screen, R.id.btn_complete);
        assertEquals("请输入看病时间", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.tv_case_time);
        // Confirming the date dialog as it opens fills the date field.
        withText(dialogView(), "确定").performClick();
        assertFalse(text(screen.getWindow().getDecorView(), R.id.tv_case_time).isEmpty());
        pickImages(screen, (RecyclerView) screen.findViewById(R.id.rv_imgs), image("d.png"));
        click(screen, R.id.btn_complete);
        Intent back = nextActivity(screen);
        assertEquals(CaseRecordActivity.class.getName(), target(back));
        List<JsonObject> cases = archives.cases(patientId);
        assertEquals(1, cases.size());
        // The typed text is stored as the case title, with the one picked image.
        assertEquals("孕检，一切正常", cases.get(0).get("title").getAsString());
        assertEquals(1, cases.get(0).getAsJsonObject("images").size());
    }

    // ------------------------------------------------------------------ Other archives

    @Test
    public void otherArchivesAreAddedOpenedAndDeleted() throws IOException {
        ArchiveRecordActivity screen = start(ArchiveRecordActivity.class,
                new Intent().putExtra("personUid", user.uid).putExtra("personId", patientId));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.list);
        // A new patient's grid holds a single cell, the add cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        Intent add = opens(screen, row(grid, 0), AddArchiveRecordActivity.class);

        AddArchiveRecordActivity adding = start(AddArchiveRecordActivity.class, add);
        RecyclerView types = (RecyclerView) adding.findViewById(R.id.list);
        // Picking one type makes the add button show the count of chosen types, 1.
        row(types, 0).performClick();
        assertEquals("添加（1）", text(adding.getWindow().getDecorView(), R.id.btn_add));
        click(adding, R.id.btn_add);
        Intent added = nextActivity(adding);
        assertEquals(ArchiveRecordActivity.class.getName(), target(added));
        assertEquals(1, archives.otherArchives(patientId).size());

        // Reopens the grid with the intent the add screen started; the new archive plus the add
        // cell make 2 cells.
        ArchiveRecordActivity again = start(ArchiveRecordActivity.class, added);
        RecyclerView cells = (RecyclerView) again.findViewById(R.id.list);
        waitUntil(() -> cells.getAdapter().getItemCount() == 2);
        assertEquals("围产档案", text(row(cells, 0), R.id.tv_name));
        Intent page = opens(again, row(cells, 0), WebViewActivity.class);
        // The page URL carries the patient id, so the page shows this record's archive.
        assertTrue(page.getStringExtra("WEB_URL").contains("patientId=" + patientId));
        // The page the screen loads comes from the stub backend: this record's name and its archive.
        String loaded = shadowOf((WebView) ((ViewGroup) start(WebViewActivity.class, page).findViewById(R.id.webview)).getChildAt(0)).getLastLoadedUrl();
        // Fetches the loaded URL and reads the whole response, since the \A delimiter matches only
        // at the start of input.
        String body = new Scanner(new URL(loaded).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The page must show the record's name in its title and list the archive with its
        // createTime, formatted as yyyy-MM-dd HH:mm in the default time zone.
        assertTrue(body, body.contains("<title>王芳的档案</title>") && body.contains("<li>围产档案 创建于 " + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(archives.otherArchives(patientId).get(0).get("createTime").getAsLong())) + "</li>"));

        // A long press asks to delete the archive; after confirming, the toast appears, only the
        // add cell is left and the server list is empty.
        row(cells, 0).performLongClick();
        dialogView().findViewById(R.id.tv_common_dialog_positive).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cells.getAdapter().getItemCount());
        assertTrue(archives.otherArchives(patientId).isEmpty());
    }
}
