/*
 * Posts a message notification whose tap target depends on the first two characters of contactId.
 * The prefix "rb" opens SystemMessageActivity, "cg" opens P2PMessageActivity with the group name,
 * and any other prefix opens it with the doctor name looked up for that contact. The notification
 * ID comes from the contact's ContactUserInfo row, so a new message replaces that contact's
 * earlier notification. Contacts without a row all share ID 1.
 */
package com.brametra.pocketassistedpat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.ContactUserInfo;
import com.brametra.pocketassistedpat.greendao.gen.ContactUserInfoDao;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.SystemMessageActivity;

public class NotificationUtil {

    public static void showNotifcationDefault(Context context,String title, String text, String contactId){

        Notification notification;

        Intent intent = new Intent();

        // contactId must have at least two characters; a shorter value throws
        // StringIndexOutOfBoundsException here.
        String str = contactId.substring(0,2);

        if (str.equals("rb")) {
            intent.setClass(context,SystemMessageActivity.class);
        } else if (str.equals("cg")) {

            intent.putExtra("CONTACT_ID",contactId);
            intent.putExtra("NAME",DbDataUtils.getGroupName(contactId));
            intent.setClass(context, P2PMessageActivity.class);

        } else {
            String doctorUid = DbDataUtils.getDoctorUid(contactId);
            intent.putExtra("CONTACT_ID",contactId);
            intent.putExtra("NAME",DbDataUtils.getDoctorName(doctorUid));
            intent.setClass(context, P2PMessageActivity.class);
        }

        // NEW_TASK is set because the launch may come from a non-activity context, such as a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // The request code is derived from contactId, and the intents differ only in extras.
        // FLAG_CANCEL_CURRENT therefore cancels only the PendingIntent held by an earlier
        // notification for the same contact.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, contactId.hashCode(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        notification = builder.build();

        ContactUserInfo contactUserInfo = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();
        if (contactUserInfo != null) {
            // The row ID is converted to an int through its string form, for example 42L becomes
            // 42.
            int id = Integer.valueOf(String.valueOf(contactUserInfo.getId()));
            manager.notify(id, notification);
        } else {
            manager.notify(1, notification);
        }

    }



}
