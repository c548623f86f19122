/*
 * Turns one JSON-described program object into a live runtime object. Jackson fills the public
 * setters and routes every other key through put into a free-form property map. init then strips
 * field-backed keys from that map and rebuilds the nested object list. createProgramObject
 * instantiates the class named by _class through reflection and applies each property through that
 * class's setters. It builds nested models recursively, and it records string ids and "...Ref"
 * keys as RobotProgramReference entries on the program so they can be resolved afterwards. State
 * is shared through the current program's globals and a static per-class introspection cache.
 */
package com.sybevan.kamigami2.managers.programming;

import com.sybevan.kamigami2.managers.game.action.ActionGroup;
import com.sybevan.kamigami2.managers.game.trigger.RangeValue;
import com.sybevan.kamigami2.managers.robot.models.BleLEDColor;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY,
        setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class RobotProgramObjectModel {

    /**
     * Introspection over this model class itself, so get and put can tell its own getters and
     * setters apart from free-form keys that belong in _propertyMap.
     */
    private static IntrospectionHelper _classHelper = new IntrospectionHelper(RobotProgramObjectModel.class);

    private String id;

    /**
     * Any key without a matching setter on this model lands here through put; toDictionary later
     * copies it as the property list applied to the built object.
     */
    private  Map<String, Object> _propertyMap = new HashMap<String, Object>();

    private String _class;

    private String templateId;

    private Vector objects;

    /**
     * Static cache of introspection helpers for the runtime classes, shared by all models and
     * filled on first use of each class in createProgramObject.
     */
    private static Map<Class, IntrospectionHelper> _classInfo = new HashMap<Class, IntrospectionHelper>();

    /**
     * Constructor
     */
    public RobotProgramObjectModel() {
        super();
    }


    /**
     * id getter
     *
     * @return The id.
     */
    public String getId() {
        return id;
    }


    /**
     * id setter
     *
     * @param id The id to set.
     */
    public void setId(String id) throws RobotProgramException {
        // Besides storing the id, this registers the model as a global of whatever
        // getCurrentProgram returns, so that program must be in place before a model with an id is
        // deserialized; init later looks nested models up by this id.
        this.id = id;

        // Register this model with the current program under the given id.
        RobotProgram loader = RobotProgram.getCurrentProgram();
        loader.setGlobal(id, this);
    }


    /**
     * templateId getter
     *
     * @return The templateId.
     */
    public String getTemplateId() {
        return templateId;
    }


    /**
     * templateId setter
     *
     * @param templateId The templateId to set.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }


    /**
     * objects getter
     *
     * @return The objects.
     */
    public Vector<RobotProgramObjectModel> getObjects() {
        return objects;
    }


    /**
     * objects setter
     *
     * @param objects The objects to set.
     */
    public void setObjects(Vector<RobotProgramObjectModel> objects) {
        this.objects = objects;
    }


    /**
     * _class getter
     *
     * @return The _class.
     */
    public String get_class() {
        return _class;
    }


    /**
     * _class setter
     *
     * @param _class The _class to set.
     */
    public void set_class(String _class) {
        this._class = _class;
    }

    public static Map<Class, IntrospectionHelper> getClassInfoMap() {
        return _classInfo;
    }

    @JsonIgnore
    public Class getClassType() {
        // Resolves the _class name through the program's class dictionary; returns null while
        // _class is unset.
        return _class != null ? RobotProgram.getClassDictionary().get(_class) : null;
    }

    public Object get(String key) {

        Object o = null;

        try {

            // An own getter takes precedence over the property map; a reflection failure is
            // swallowed and yields null, the same as a missing key.
            IntrospectionHelper.Getter getter = _classHelper.getter(key);
            if (getter != null) {
                o = getter.get(this);
            } else {
                o = _propertyMap.get(key);
            }

        } catch (IllegalAccessException | InvocationTargetException ex) {
        }

        return o;
    }

    @JsonAnySetter
    public void put(String key, Object value) throws RobotProgramException {

        // Wrapped values are stored unwrapped, so the map and the setters only ever see the inner
        // value.
        if (value instanceof RobotProgramGenericValue) {

            RobotProgramGenericValue wrapper = (RobotProgramGenericValue) value;
            value = wrapper.getValue();

        }

        // id and _class are set only through their own setters, which Jackson calls directly;
        // calling put with either key throws.
        if (key.equals("id") || key.equals("_class")) {
            throw new RobotProgramException(
                    String.format("'%s' is immutable for a DRRobotProgramObjectModel instance.", key));
        } else {
            if (key.endsWith("Ref")) {
                // references are stored like other properties and resolved when the program object is created.
            }

            // Keys matching one of this model's setters go there, with reflection failures
            // silently ignored; every other key is kept in _propertyMap.
            IntrospectionHelper.Setter setter = _classHelper.setter(key);
            if (setter != null) {
                try {
                    setter.set(this, value);
                } catch (IllegalAccessException | InvocationTargetException ex) {
                }
            } else {
                _propertyMap.put(key, value);
            }
        }
    }

    @Override
    public boolean equals(Object object) {
      boolean retval = false;

        // Models are equal when id, _class, nested objects and the property map all match;
        // templateId is not compared. Vector.remove in RobotProgramModel.removeObject depends on
        // this.
        if (object instanceof RobotProgramObjectModel) {
            RobotProgramObjectModel model = (RobotProgramObjectModel)object;
            if (Objects.equals(model.id, this.id)) {
                if (Objects.equals(model._class, this._class)) {
                    if (Objects.equals(model.objects, this.objects)) {
                        if (model._propertyMap.equals(this._propertyMap)) {
                            retval = true;
                        }
                    }
                }
            }
        }

        return retval;
    }

    public void init() {
        RobotProgram loader = RobotProgram.getCurrentProgram();

        // These keys are backed by fields; removing them keeps toDictionary from passing them on
        // as properties of the built object.
        _propertyMap.remove("id");
        _propertyMap.remove("_class");
        _propertyMap.remove("templateId");

        // Now we're going to try to assemble our nested object array. The objects key goes through
        // setObjects, so the map holds no nested array for a model that Jackson loaded.
        Vector nestedObjects = (Vector) this._propertyMap.get("objects");
        this._propertyMap.remove("objects");

        // The nested array is rebuilt only when the map held one whose size differs. Map entries
        // become models, strings stay as reference ids, and any other entry is dropped.
        if (nestedObjects != null && (this.objects == null || this.objects.size() != nestedObjects.size())) {

            Vector objectArr = new Vector();

            for (Object obj : nestedObjects) {
                if (obj instanceof Map) {
                    Map dict = (Map) obj;

                    // Reuse an already registered model, otherwise build one from the map.
                    RobotProgramObjectModel programObject = (RobotProgramObjectModel) loader.getGlobal((String) dict.get("id"));

                    if (programObject == null) {
                        // With an id in the map, the conversion calls setId, so the new model also
                        // registers itself as a global.
                        ObjectMapper objectMapper = new ObjectMapper();
                        programObject = objectMapper.convertValue(dict, RobotProgramObjectModel.class);
                    }
                    objectArr.add(programObject);

                } else if (obj instanceof String) {
                    objectArr.add(obj);
                }
            }

            this.objects = objectArr;
        }

    }

    Object createProgramObject(RobotProgramModel programModel, RobotProgram program) throws RobotProgramException {
        return createProgramObject(programModel, program, null);
    }

    private Object createProgramObject(RobotProgramModel programModel,
                                       RobotProgram program,
                                       RobotProgramObjectModel parentObject) throws RobotProgramException {

        Class cls = getClassType();
        // A helper is built once per runtime class and cached; later models of the same class
        // reuse it.
        IntrospectionHelper helper = _classInfo.get(cls);

        if (helper == null && cls != null) {
            helper = new IntrospectionHelper(cls);
            _classInfo.put(cls, helper);
        }

        Object object;

        try {
            // A null class type (unset _class) surfaces here as a NullPointerException and is
            // reported as a RobotProgramException naming _class.
            object = cls.newInstance();
        } catch (IllegalAccessException | InstantiationException | NullPointerException ex) {
            throw new RobotProgramException(String.format("error creating class of type '%s': %s", this._class, ex.toString()));
        }

        // Objects that implement Updater receive the program's shared variable scope before any
        // property is set.
        if (object instanceof VariableScope.Updater)
            ((VariableScope.Updater) object).setVariableScope(program.getVariables());

        // Works on a copy, so reassigning values or renaming properties below never alters the
        // model.
        Map<String, Object> dict = toDictionary();

        for (String prop : dict.keySet()) {

            Object o = dict.get(prop);

            // "@parent_<name>" values are taken from the parent object's property
            if (o instanceof String && ((String) o).indexOf("@parent_") == 0) {

                // Skips the 8 characters of "@parent_": for "@parent_speed", inheritProp is
                // "speed", read through the parent's getter or property map.
                String inheritProp = ((String) o).substring("parent_".length() + 1);
                o = parentObject.get(inheritProp);

            }

            if (prop.equals("objects") && o != null) {

                Vector arrayOfConvertedObjects = new Vector();
                int index = 0;
                // Iterates this.objects, not o. Nested models are built recursively with this
                // model as their parent. A string id gets a reference holding its index and the
                // new array, and null keeps its slot; for ["a", model] the array becomes [null,
                // built], with index 0 waiting for resolution.
                for (Object nestedObject : objects) {

                    if (nestedObject instanceof RobotProgramObjectModel) {
                        RobotProgramObjectModel objectModel = (RobotProgramObjectModel) nestedObject;

                        Object programObject = objectModel.createProgramObject(programModel, program, this);
                        arrayOfConvertedObjects.add(programObject);

                    } else if (nestedObject instanceof String) {
                        // placeholder, filled in when the reference is resolved
                        RobotProgramReference reference = new RobotProgramReference();
                        reference.setReference((String)nestedObject);
                        reference.setReferringProperty(index);
                        reference.setReferringObject(arrayOfConvertedObjects);
                        program.getReferences().add(reference);
                        arrayOfConvertedObjects.add(null);
                    }

                    index++;
                }

                // replace old array with new one
                o = arrayOfConvertedObjects;


                // An ActionGroup receives its nested objects through its actions property instead
                // of objects.
                if (object instanceof ActionGroup)
                    prop = "actions";


            } else if (prop.equals("color")) {
                o = parseColorValue((String)o);
            } else if (prop.endsWith("Ref")) {

                RobotProgramReference reference = new RobotProgramReference();
                reference.setReference((String)o);
                // For "targetRef", the reference later sets property "target" to the object with
                // the stored id; continue skips the setter because the value is applied only at
                // resolution.
                reference.setReferringProperty(prop.substring(0, prop.length() - "Ref".length()));
                reference.setReferringObject(object);
                reference.setReferringObjectModel(this);

                program.getReferences().add(reference);
                continue;
            } else if (prop.equals("rangeValue")) {

                // rangeValue arrives as a list of numbers, for example [0.0, 1.0] or [0, 1].
                List<Number> numberList = (ArrayList) o;
                // The list of numbers becomes a Number array for RangeValue, e.g. [0, 1] gives a
                // two-element range.
                RangeValue<Number> rangeValue = new RangeValue<>(numberList.toArray(new Number[numberList.size()]));
                o = rangeValue;
            }

            try {
                // A property without a setter gives a null setter and a NullPointerException, so
                // any unknown key fails the whole build with a RobotProgramException naming
                // property and value.
                IntrospectionHelper.Setter setter = helper.setter(prop);
                setter.set(object, o);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException|NullPointerException ex) {
                throw new RobotProgramException(String.format(Locale.US,
                        "Could not set property '%s=%s' for object of type %s value '%s': %s ", prop, o, object.getClass(), object, ex.toString()));
            }
        }

        // The built object replaces the model as the global under the same id, so references can
        // resolve to it.
        if (this.id != null)
            program.setGlobal(this.id, object, true);

        return object;
    }

    private Map<String, Object> toDictionary() {
        Map<String, Object> retval = new HashMap<>(_propertyMap);

        // -- remove special fields: --
        retval.remove("signalerClass");
        // Nested objects live in a field rather than the map, so they are added back here for
        // createProgramObject to process.
        if (this.objects != null)
            retval.put("objects", this.objects);
        return retval;
    }

    private BleLEDColor parseColorValue(String value) throws RobotProgramException {
        String hexString;

        if (value.charAt(0) != '#') {
            throw new RobotProgramException(String.format("unrecognized color format '%s'; must begin with '#'", value));
        }

        if (value.length() != 7) {
            throw new RobotProgramException(String.format("unrecognized color format '%s'", value));
        }

        // parse six-digit hex value
        hexString = value.substring(1);

        // "#FF8000" gives hexInt 0xFF8000; digits that are not hex make Integer.decode throw
        // NumberFormatException.
        int hexInt = Integer.decode("0x" + hexString);

        // Each channel is masked to 8 bits and narrowed to a signed byte, so 0xFF becomes -1 and
        // 0x80 becomes -128.
        byte red = (byte)((hexInt >> 16) & 0xFF);
        byte green = (byte)((hexInt >> 8) & 0xFF);
        byte blue = (byte)(hexInt & 0xFF);

        return  new BleLEDColor(red, green, blue);
    }

}
