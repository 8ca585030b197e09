/*
 * Activity base class that hands views to an ObsBind helper by widget type so they can be linked
 * to observed objects, and drops all bindings when the activity finishes.
 */
package com.dratetra.crm.alib.network;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 观察者Activity
 */

public class ObsActivity extends  Activity {
   private ObsBind obsBind=new ObsBind();
    public ObsActivity(){
    }

    /**
     *  绑定对象
     */
    public void bind(IObsObject object,View v){
         // A view that is none of the listed widget types is not bound, and the call does nothing.
         if(v instanceof TextView){
            obsBind.bind(object,(TextView)v);
         }else  if(v instanceof EditText){
                    obsBind.bind(object,(EditText) v);
         }else  if(v instanceof Button){
             obsBind.bind(object,(Button) v);
         }else  if(v instanceof ImageView){
             obsBind.bind(object,(ImageView) v);
         }
    }

    /**
     * 解除绑定
     */
    public void unlink(IObsObject object,View v){
       obsBind.unbind(object,v);
    }

    @Override
    public void finish() {
        // Bindings are cleared before the superclass finishes, so none outlive this activity.
        obsBind.clearbinds();
        super.finish();
    }
}
