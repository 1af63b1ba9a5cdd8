package parseh.com.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * A dialog with a title, a message and two buttons. It shows itself from its constructor and
 * closes only through its buttons.
 */
public class Alert {

    private final AlertDialog dialog;

    /**
     * The check-internet dialog: ok restarts the screen (try again), cancel leaves the app.
     */
    public Alert(final BaseActivity a, String title, String message, String ok, String cancel) {
        dialog = build(a, title, message, ok, cancel);
        show(a, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                a.statusClickedDialog(1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                a.statusClickedDialog(0);
            }
        });
    }

    /**
     * A null listener just closes the dialog; a listener closes it itself if it needs to.
     */
    public Alert(Activity a, String title, String message, String yes, String no,
                 View.OnClickListener yesListener, View.OnClickListener noListener) {
        dialog = build(a, title, message, yes, no);
        show(a, yesListener, noListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private static AlertDialog build(Activity a, String title, String message, String yes, String no) {
        AlertDialog alertDialog = new AlertDialog.Builder(a)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, null)
                .setNegativeButton(no, null)
                .create();
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    private void show(Activity a, View.OnClickListener yesListener, View.OnClickListener noListener) {
        if (a.isFinishing())
            return;
        dialog.show();
        // Set after show(): the buttons exist only then, and these listeners replace the
        // default one that would close the dialog on every click.
        setListener(dialog.getButton(DialogInterface.BUTTON_POSITIVE), yesListener);
        setListener(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), noListener);
    }

    private void setListener(Button button, View.OnClickListener listener) {
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
        }
        button.setOnClickListener(listener);
    }
}
