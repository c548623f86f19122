/*
 * Sets one property on an object when the scheduler performs this action. The perform callback
 * looks up the object's class in the program object model's introspection map and calls the setter
 * for the named property through reflection. Reflection failures are logged and not rethrown.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.programming.IntrospectionHelper;
import com.sybevan.kamigami2.managers.programming.RobotProgramObjectModel;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class UpdateAction extends DefaultAction {

    private String TAG = "UpdateAction";

    public UpdateAction() {
        init();
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                Map<Class, IntrospectionHelper> classInfo = RobotProgramObjectModel.getClassInfoMap();
                IntrospectionHelper helper = classInfo.get(object.getClass());

                try {
                    // The property must be a String naming the setter; any other type fails the
                    // cast before reflection is tried.
                    helper.setter((String) property).set(object, value);
                } catch (IllegalAccessException|InvocationTargetException e) {
                    LoggerProvider.getInstance().logException(TAG, e);
                }
            }
        });
    }

    private Object object;
    private Object property;
    private Object value;
}
