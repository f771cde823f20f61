/*
 * Builds a support email with a random ticket number, a block of device details and a zip of log
 * files, and hands it to a mail app. sendSupportTicket calls zipLogs, which writes logcat.log
 * through dumpLogcat and version.log through writeVersionLog into the files directory and then
 * zips the log files there. It then asks findMailApps for apps that accept both an email-typed
 * SEND and a mailto SENDTO; with none, sendEmail offers a generic chooser, otherwise
 * sendEmailToApps builds one explicit intent per app. Failures go to reportError, which logs them
 * and records them in Firebase Crashlytics.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtevex.xweeper.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class SupportMailer {
    /**
     * Writes five lines: the app name with a fixed build label, the Android release, manufacturer,
     * model and default locale. A failure is reported and may leave a partial file; the writer is
     * closed either way.
     */
    private static void writeVersionLog(Context context, String logs) {
                BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(logs));
            String line = context.getString(R.string.app_name) + " (release) 1.6.45.fe30";
            String newLine = System.getProperty("line.separator");
            writer.write(line);
            writer.write(newLine);
            line = "Android " + Build.VERSION.RELEASE;
            writer.write(line);
            writer.write(newLine);
            line = Build.MANUFACTURER;
            writer.write(line);
            writer.write(newLine);
            line = Build.MODEL;
            writer.write(line);
            writer.write(newLine);
            line = Locale.getDefault().toString();
            writer.write(line);
            writer.write(newLine);
            writer.flush();
        } catch (Exception e) {
            reportError(e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Keeps each SEND activity whose package also answers a mailto SENDTO, so an app must handle
     * both to be offered. A package with several SEND activities can appear more than once.
     * Returns an empty list, not null, when nothing matches.
     */
    private static List findMailApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("vnd.android.cursor.dir/email");
        List<ResolveInfo> listSend = pm.queryIntentActivities(emailIntent, 0);

        Intent emailToIntent = new Intent(Intent.ACTION_SENDTO);
        emailToIntent.setData(Uri.parse("mailto:t@gmail.com?subject=t"));
        List<ResolveInfo> listSendTo = pm.queryIntentActivities(emailToIntent, 0);

        List<ResolveInfo> result = new ArrayList<>();

        for (ResolveInfo appSend : listSend){
            for (ResolveInfo appSendTo : listSendTo) {
                // A send activity is added once, at the first matching SENDTO entry of its package.
                if (appSend.activityInfo.packageName.equals(appSendTo.activityInfo.packageName)) {
                    result.add(appSend);
                    break;
                }
            }

        }

        return result;
    }

    public static Uri getAttachmentUri(@NonNull Context context, @NonNull String file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(file));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (fileUri == null) {
            fileUri = Uri.fromFile(new File(file));
        }
        return fileUri;
    }

    /**
     * Accepts a regular file whose path contains ".log" but does not end in ".zip": logcat.log and
     * version.log pass, while "Sweeper Cleanup.log.zip" is left out, so the archive never includes
     * itself.
     */
    private static boolean isLogFile(File file) {
        return file.isFile() && !file.getAbsolutePath().endsWith(".zip") && file.getAbsolutePath().contains(".log");
    }

    /**
     * A null throwable is ignored.
     */
    public static void reportError(Throwable throwable) {
        if (throwable != null) {
            Log.e("puzzle", throwable.getMessage(), throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    private static int dumpLogcat(String file) {
        BufferedWriter out = null;
        BufferedReader reader = null;
        int code = 0;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            String cmd = "logcat -d -v time -b main *:I";
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                out.write(line);
                out.newLine();
            }
            out.flush();
            process.waitFor();
            code = process.exitValue();
        } catch (Exception e) {
            reportError(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
        return code;
    }

    /**
     * Used when no mail app was found. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity
     * context, and the read grant lets the receiving app open the attachment URI.
     */
    private static void sendEmail (Context context, String email, String subject, String body, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("vnd.android.cursor.dir/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        if (!TextUtils.isEmpty(attachment)) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, getAttachmentUri(context, attachment));
        }

        try {
            // The chooser is the intent actually started, so it needs the new-task flag of its
            // own.
            intent = Intent.createChooser(intent, "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            SupportMailer.reportError(ex);
        }
    }

    /**
     * Builds one explicit SEND per resolved activity, each with the same recipient, subject, body
     * and attachment. The first becomes the chooser's main target and the rest go into
     * EXTRA_INITIAL_INTENTS; with three apps the chooser gets one target plus two initial intents.
     * The list must not be empty, since remove(0) would throw; sendSupportTicket only passes a
     * non-empty one.
     */
    private static void sendEmailToApps(Context context, List resolved, String email, String subject, String body, String attachment) {

        List intents = new ArrayList<>();

        for (Object resolveInfo : resolved) {
            Intent copy = new Intent(Intent.ACTION_SEND);
            copy.setPackage(((ResolveInfo)resolveInfo).activityInfo.packageName);
            copy.setType("vnd.android.cursor.dir/email");
            copy.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            copy.putExtra(Intent.EXTRA_SUBJECT, subject);
            copy.putExtra(Intent.EXTRA_TEXT, body);
            if (!TextUtils.isEmpty(attachment)) {
                copy.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                copy.putExtra(Intent.EXTRA_STREAM, getAttachmentUri(context, attachment));
            }
            copy.setClassName(((ResolveInfo)resolveInfo).activityInfo.packageName, ((ResolveInfo)resolveInfo).activityInfo.name);

            intents.add(copy);
        }

        Intent chooserIntent = Intent.createChooser((Intent) intents.remove(0), "");
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intents.toArray(new Parcelable[intents.size()]));
        context.startActivity(chooserIntent);
    }

    public static void sendSupportTicket(Context context, String email) {
        try {
            Random rnd = new Random();
            // nextInt(99999) yields 0 to 99998, so the ticket number runs from 10000 to 109998.
            int number = rnd.nextInt(99999) + 10000;

            String subject = context.getString(R.string.app_name) + " - Ticket #" + number;

            // Null when the zip could not be made; TextUtils.isEmpty then treats it as no
            // attachment, so the mail goes without logs.
            String attachment = zipLogs(context);

            String nl = "\n";
            String text = "";
            String deviceInfo = "Device Model: " + Build.MANUFACTURER + " - " + Build.MODEL + nl;
            String lang = "Language: " + Locale.getDefault() + nl;
            String android = "Android Version: " + Build.VERSION.RELEASE + nl;
            String app = context.getString(R.string.app_name) + " 1.6.45.fe30" + nl + nl + nl;

            // The body opens with three blank lines, then a separator line and the device details.
            text = nl + nl + nl + "---------------------------------" + nl + deviceInfo + lang + android + app;

            List resolved = findMailApps(context);
            if (resolved == null || resolved.isEmpty()) {
                sendEmail(context, email, subject, text, attachment);
            } else {
                sendEmailToApps(context, resolved, email, subject, text, attachment);
            }

        } catch (Exception ex) {
            SupportMailer.reportError(ex);
        }
    }

    /**
     * Each call rewrites both log files and the zip in the files directory. Entry names are the
     * file path with the directory prefix and its separator cut off, so a path ending in
     * files/logcat.log is stored as logcat.log. Any other file there whose path contains ".log" is
     * zipped too. Returns null if the directory is unavailable or zipping fails.
     */
    private static String zipLogs(Context context) {
        File destination = context.getFilesDir();
        if (destination != null) {
            dumpLogcat(destination.getAbsolutePath() + "/logcat.log");
            writeVersionLog(context, destination.getAbsolutePath() + "/version.log");
            String logs = destination.getAbsolutePath() + "/Sweeper Cleanup.log.zip";             //the name and path of zip file
            FileInputStream in = null;
            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new FileOutputStream(logs));
                byte[] data = new byte[8192];
                for (File file: destination.listFiles()) {
                    if (!isLogFile(file)) {
                        continue;
                    }
                    try {
                        in = new FileInputStream(file);
                        out.putNextEntry(new ZipEntry(file.getPath().substring(destination.getPath().length() + 1)));
                        int count;

                        while ((count = in.read(data)) != -1) {
                            out.write(data, 0, count);
                        }
                        out.flush();
                        out.closeEntry();
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException ignored) {  }
                    }
                }
                // The finally block closes the ZipOutputStream before the caller uses the path;
                // closing writes the archive's central directory, so the zip is complete only
                // after it.
                return logs;
            } catch (Exception e) {
                reportError(e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {  }
            }
        }
        return null;
    }
}
