/*
 * Fixes the code of a parameterless notifyDataChanged to OBSERVER_ACTION_LOGIN_CODE (2000) and
 * forwards it to the inherited notifyDataChanged(int).
 */
package com.cz.meetprint.observe.login_observe;

import com.cz.meetprint.observe.base_observe.ConstObserver;
import com.cz.meetprint.observe.base_observe.Observerable;

public class LoginObserverNode<T> extends Observerable<T>{

    @Override
    public void notifyDataChanged(){
        super.notifyDataChanged(ConstObserver.OBSERVER_ACTION_LOGIN_CODE);
    }
}
