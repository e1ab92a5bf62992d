/*
 * Builds the body of an event dialog whose layout depends on eventType and on the user session.
 * Type 0 shows the general layout: its eAccCar entry gets an ActivityClickListener with code 20,
 * and four other entries each get an ActionClickListener3 with code 6. Any other type shows the
 * RVP or the foundation layout, chosen by UserSession.isRvp, and wires each menu entry to an
 * ActionClickListener3 with code 7.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.command.callbacks.ActionClickListener3;
import app.command.callbacks.ActivityClickListener;

import app.cyrolor.com.data.EventData;

import session.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

import id.Assertions;

import app.cyrolor.com.R;

public final class EventDialog extends BaseDialog {
    
    /**
     * A value of 0 selects the general layout; any other value selects the session-dependent
     * layout.
     */
    public final int eventType;
    
    public EventDialog(int eventType) {
        this.eventType = eventType;
    }
    
    @Override
    public final View createContentView(Activity activity) {
        LinearLayout eAccCar;
        View vCar;
        switch (this.eventType) {
        case 0: {
            Assertions.checkParameter("activity", activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_eacc_general, (ViewGroup) activity.findViewById(android.R.id.content), false);
            eAccCar = (LinearLayout) view.findViewById(R.id.eAccCar);
            eAccCar.setOnClickListener(
                new ActivityClickListener(activity, 20, this));
            // The remaining four entries share one listener type and code 6, and differ only in
            // the view passed in.
            ArrayList<LinearLayout> eAccCar2 = new ArrayList<LinearLayout>();
            eAccCar2.add(view.findViewById(R.id.eAccNatural));
            eAccCar2.add(view.findViewById(R.id.eAccSickness));
            eAccCar2.add(view.findViewById(R.id.eAccSpecial));
            eAccCar2.add(view.findViewById(R.id.eAccEtc));
            Iterator<LinearLayout> iterator = eAccCar2.iterator();
            while (iterator.hasNext()) {
                vCar = iterator.next();
                vCar.setOnClickListener(
                    new ActionClickListener3(vCar, activity, this, 6));
            }
            return view;
        }
        default: {
            Assertions.checkParameter("activity", activity);
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            // The same isRvp check picks the layout here and adds menu5 below, so both reads must
            // give the same answer.
            View view = UserSession.Companion.instance().isRvp() ? LayoutInflater.from(activity).inflate(R.layout.dialog_event_rvp, root, false) : LayoutInflater.from(activity).inflate(R.layout.dialog_event_foundation, root, false);
            Assertions.checkExpressionValue("{\n            LayoutInfl\u2026ewGroup, false)\n        }", view);
            ArrayList<LinearLayout> menus = new ArrayList<LinearLayout>();
            menus.add(view.findViewById(R.id.menu1));
            menus.add(view.findViewById(R.id.menu2));
            menus.add(view.findViewById(R.id.menu3));
            menus.add(view.findViewById(R.id.menu4));
            if (UserSession.Companion.instance().isRvp()) {
                // The RVP layout has a fifth menu; each menu is tagged with its event
                menus.add(view.findViewById(R.id.menu5));
                int size = menus.size();
                int i = 0;
                while (i < size) {
                    // getRvpEventList must hold at least five entries, because entry i tags menu
                    // i+1.
                    menus.get(i).setTag(EventData.Companion.getRvpEventList()[i]);
                    ++i;
                }
            }
            // Foundation menus get no tag, only the listener with code 7.
            for (View menu : menus) {
                menu.setOnClickListener(new ActionClickListener3(menu, activity, this, 7));
            }
            return view;
        }
        }
    }
}
