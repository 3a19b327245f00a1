/*
 * Builds a styled two-button dialog from an inflated layout. The Builder's setters store the
 * title, message, button texts with their listeners and optional text colors, and create() applies
 * them all at once to a new CustomDialog. Setters must be called before create, since a dialog
 * that is already built does not see later changes. A button given no text is hidden, and the
 * returned dialog is not yet shown.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class CustomDialog extends Dialog {


    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects settings for create; every setter except setColor returns this for chaining.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String confirm_btnText;
        private String cancel_btnText;

        private OnClickListener confirm_btnClickListener;
        private OnClickListener cancel_btnClickListener;
        private View contentView;
        /**
         * Set only by setColor; while it is false, create leaves the layout's own text colors in
         * place.
         */
        boolean isNewColor;
        int ColorCancle;
        int ColorConfirm;
        int ColorTitlte;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * create applies all three colors together once this is called. They are color ints for
         * setTextColor, not resource ids.
         */
        public void setColor(int ColorTitlte, int ColorConfirm, int ColorCancle) {
            this.isNewColor = true;
            this.ColorCancle = ColorCancle;
            this.ColorConfirm = ColorConfirm;
            this.ColorTitlte = ColorTitlte;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the string resource through the context at call time and stores the
            // resulting text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int confirm_btnText,
                                         OnClickListener listener) {
            this.confirm_btnText = (String) context
                    .getText(confirm_btnText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText,
                                         OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancel_btnText,
                                         OnClickListener listener) {
            this.cancel_btnText = (String) context
                    .getText(cancel_btnText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText,
                                         OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }


        public CustomDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the CustomDialog style. The layout is inflated with no parent and sized by the
            // WRAP_CONTENT params passed to addContentView.
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.zhibo_customdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvtitle = (TextView) layout.findViewById(R.id.title);
            tvtitle.setText(title);
            if (isNewColor) {
                tvtitle.setTextColor(ColorTitlte);
            }
            ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
            Button confirm_btn = ((Button) layout
                    .findViewById(R.id.confirm_btn));
            if (isNewColor) {
                confirm_btn.setTextColor(ColorConfirm);
            }
            // With no text, the confirm button is hidden along with the divider id_line_line. The
            // cancel branch hides the same divider, so the divider shows only when both buttons
            // have text.
            if (confirm_btnText != null) {

                confirm_btn.setText(confirm_btnText);
                if (confirm_btnClickListener != null) {
                    confirm_btn
                            .setOnClickListener(new View.OnClickListener() {
                                // Forwards the click with the dialog and BUTTON_POSITIVE. The
                                // dialog is not dismissed here, so the listener must dismiss it.
                                public void onClick(View v) {
                                    confirm_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                confirm_btn
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.id_line_line).setVisibility(View.GONE);
            }
            Button cancel_btn = ((Button) layout
                    .findViewById(R.id.cancel_btn));
            if (isNewColor) {
                cancel_btn.setTextColor(ColorCancle);
            }
            if (cancel_btnText != null) {
                cancel_btn.setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    // Negative clicks report BUTTON_NEGATIVE and, in the same way, leave the
                    // dialog open.
                    cancel_btn
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cancel_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.cancel_btn)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.id_line_line).setVisibility(View.GONE);
            }

            // When message is null, the message view is left as inflated.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message))
                        .setText(message);
            } else if (contentView != null) {

            }
            // Makes the filled-in layout the dialog's content; the caller shows the returned
            // dialog.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
