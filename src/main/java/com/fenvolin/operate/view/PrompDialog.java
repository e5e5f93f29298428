/*
 * A modal dialog built from the dialog_promp layout, with a title, a message, and confirm and
 * cancel buttons. Non-empty constructor strings replace the layout's default texts, and button
 * presses are reported through PrompDialogListener. The cancel button dismisses the dialog itself,
 * but confirm does not, so a listener must close the dialog on confirm.
 */
package com.fenvolin.operate.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.operate.R;

public class PrompDialog extends Dialog {

    private PrompDialogListener listener;

    public interface PrompDialogListener {
        void onConfirm();

        void onCancel();
    }

    public PrompDialog(Context context) {
        // Empty strings keep every default text from the layout.
        this(context, "", "", "");
    }

    public PrompDialog(Context context, String title, String content, String submit) {
        super(context, R.style.dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_promp, null);
        setContentView(view);
        // The back key and taps outside do not close the dialog, so only the cancel button or the
        // caller can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // An empty string keeps the layout text. title and submit must not be null, because
        // isEmpty is called on them directly.
        if (!title.isEmpty()) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        }

        // A null content hides the message view entirely, while "" keeps the layout's default
        // message.
        if (content == null) {
            view.findViewById(R.id.tv_promp).setVisibility(View.GONE);
        } else if (!content.isEmpty()) {
            ((TextView) view.findViewById(R.id.tv_promp)).setText(content);
        }

        if (!submit.isEmpty()) {
            ((TextView) view.findViewById(R.id.tv_confirm)).setText(submit);
        }

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirm only notifies the listener and leaves the dialog open.
                if (listener != null)
                    listener.onConfirm();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, even when no listener is set.
                dismiss();
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    public void setListener(PrompDialogListener listener) {
        this.listener = listener;
    }
}
