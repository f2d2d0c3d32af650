/*
 * A modal confirm box with a message and up to two buttons, built with chained setters that each
 * return the dialog. The constructor inflates the layout, gives both button frames listeners that
 * only dismiss, and sizes the frame. setPositiveButton and setNegativeButton show their frame, set
 * its text and swap in a listener that dismisses first and then runs the caller's callback.
 */
package me.nereo.multi_image_selector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

public class ConfirmDialog extends Dialog {
    private TextView messageTV;
    private TextView positiveTV;
    private TextView negativeTV;
    private View positiveFrame;
    private View negativeFrame;
    private View lineV;
    public ConfirmDialog(Context context) {
        super(context, R.style.normalDialogStyle);
        setContentView(R.layout.dialog_confirm);
        messageTV=(TextView)findViewById(R.id.message);
        positiveTV=(TextView)findViewById(R.id.positive);
        negativeTV=(TextView)findViewById(R.id.negative);
        positiveFrame=findViewById(R.id.positiveFrame);
        negativeFrame=findViewById(R.id.negativeFrame);
        lineV=findViewById(R.id.line);
        // These default listeners only dismiss, so a frame left visible by the layout without a
        // setter call still closes the dialog when tapped.
        positiveFrame.setOnClickListener(new ButtonOnclickListener(null));
        negativeFrame.setOnClickListener(new ButtonOnclickListener(null));
        resetDialogWidth();
    }
    public ConfirmDialog setMessage(String text){
        messageTV.setText(text);
        return this;
    }
    public ConfirmDialog setPositiveButton(String text,View.OnClickListener ocl){
        positiveFrame.setVisibility(View.VISIBLE);
        positiveTV.setText(text);
        positiveFrame.setOnClickListener(new ButtonOnclickListener(ocl));
        return this;
    }
    public ConfirmDialog setNegativeButton(String text,View.OnClickListener ocl){
        // The divider is shown only by the negative setter, so a dialog with just a positive
        // button never shows it.
        lineV.setVisibility(View.VISIBLE);
        negativeFrame.setVisibility(View.VISIBLE);
        negativeTV.setText(text);
        negativeFrame.setOnClickListener(new ButtonOnclickListener(ocl));
        return this;
    }
    public void resetDialogWidth(){
        View frameV=findViewById(R.id.frame);
        ViewGroup.LayoutParams layoutParams=frameV.getLayoutParams();
        // The value from Dimensions.getWidth is divided by 1.5 and truncated by the cast: 1080
        // gives 720, and 1000 gives 666.
        layoutParams.width=(int)(Dimensions.getWidth(getContext())/1.5);
        frameV.setLayoutParams(layoutParams);
    }

    class ButtonOnclickListener implements View.OnClickListener{
        private View.OnClickListener ocl;
        public ButtonOnclickListener(View.OnClickListener ocl){
            this.ocl=ocl;
        }
        @Override
        public void onClick(View v) {
            // Dismissal runs before the callback, and still runs when no callback was given, as
            // with the constructor's defaults.
            ConfirmDialog.this.dismiss();
            if(ocl!=null)ocl.onClick(v);
        }
    }
}
