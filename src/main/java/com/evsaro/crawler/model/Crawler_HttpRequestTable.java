/*
 * Stores one crawler HTTP request record (name, user agent, method, encoding, timeout, headers,
 * payload, uuid, dependency flag and timestamps) and implements the JDO PersistenceCapable
 * contract directly. Public getters and setters call static per-field accessors, which either
 * touch the raw field or, once a StateManager is attached, send the read or write through that
 * manager so it can load values lazily and track changes. Each persistent field has a fixed number
 * from 0 to 11, in alphabetical name order. The name, type and flag tables, the replace, provide
 * and copy switches, and the accessors all use that numbering. A static initializer registers the
 * tables and a prototype instance with JDOImplHelper when the class loads.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.IBaseEntity;
import com.evsaro.common.datastore.Text;

import java.util.Date;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.identity.LongIdentity;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

/**
 * 爬虫http请求 DataStore类
 *
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_HttpRequestTable implements IBaseEntity, javax.jdo.spi.PersistenceCapable {

    /**
     * The key is a single Long. IdGeneratorStrategy.IDENTITY has the datastore generate it on
     * insert, and jdoNewObjectIdInstance wraps it in a LongIdentity. Its field number is 2.
     */
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;

    @Persistent
    private String name;

    @Persistent
    private String userAgent;
    @Persistent
    private String method;
    @Persistent
    private String encoding;
    @Persistent
    private Integer timeout;

    @Persistent
    private Date createDate;

    @Persistent
    private Date updateDate;

    /**
     * Stored as a serialized object as field number 7. Unlike most other fields, its accessors do
     * not test jdoFlags.
     */
    @Persistent(serialized = "true")
    private Text requestHeaders;

    /**
     * Mapped to a VARCHAR column declared with length 5000, as field number 6.
     */
    @Persistent
    @Column(jdbcType = "VARCHAR", length = 5000)
    private String payload;

    @Persistent
    private String uuid;

    @Persistent
    private Boolean isDepend;

    /**
     * Used directly by jdoNewInstance and for the prototype passed to registerClass. It leaves
     * every persistent field null, no state manager, and jdoFlags at 0.
     */
    public Crawler_HttpRequestTable() {
    }

    /**
     * Assigns the raw fields without involving any state manager. requestHeaders, payload and
     * isDepend are not parameters and stay null.
     */
    public Crawler_HttpRequestTable(Long id, String name, String userAgent, String method, String encoding, Integer timeout, Date createDate, Date updateDate,
                                    String uuid) {
        this.id = id;
        this.name = name;
        this.userAgent = userAgent;
        this.method = method;
        this.encoding = encoding;
        this.timeout = timeout;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.uuid = uuid;
    }

    //================================================================
    //          getter setter functions
    //================================================================

    public Long getId() {
        // jdoGetid returns the field without asking the state manager, so the key is never loaded
        // lazily.
        return jdoGetid(this);
    }

    public void setId(Long id) {
        // Without a state manager this writes the field directly. With one, the change goes to the
        // manager as field 2, whatever jdoFlags holds.
        jdoSetid(this, id);
    }

    public String getName() {
        // Example of the shared read path: on a managed instance with jdoFlags 1 whose name is not
        // yet loaded, jdoGetname asks the state manager for field 5 and returns what it supplies.
        return jdoGetname(this);
    }

    public void setName(String name) {
        jdoSetname(this, name);
    }

    public String getUserAgent() {
        return jdoGetuserAgent(this);
    }

    public void setUserAgent(String userAgent) {
        jdoSetuserAgent(this, userAgent);
    }

    public String getMethod() {
        return jdoGetmethod(this);
    }

    public void setMethod(String method) {
        jdoSetmethod(this, method);
    }

    public String getEncoding() {
        return jdoGetencoding(this);
    }

    public void setEncoding(String encoding) {
        jdoSetencoding(this, encoding);
    }

    public Integer getTimeout() {
        return jdoGettimeout(this);
    }

    public void setTimeout(Integer timeout) {
        jdoSettimeout(this, timeout);
    }

    public Date getCreateDate() {
        return jdoGetcreateDate(this);
    }

    public void setCreateDate(Date createDate) {
        jdoSetcreateDate(this, createDate);
    }

    public Date getUpdateDate() {
        return jdoGetupdateDate(this);
    }

    public void setUpdateDate(Date updateDate) {
        jdoSetupdateDate(this, updateDate);
    }

    public String getUuid() {
        return jdoGetuuid(this);
    }

    public void setUuid(String uuid) {
        jdoSetuuid(this, uuid);
    }

    public Text getRequestHeaders() {
        return jdoGetrequestHeaders(this);
    }

    public void setRequestHeaders(Text requestHeaders) {
        jdoSetrequestHeaders(this, requestHeaders);
    }

    public String getPayload() {
        return jdoGetpayload(this);
    }

    public void setPayload(String payload) {
        jdoSetpayload(this, payload);
    }

    public Boolean getIsDepend() {
        return this.jdoGetisDepend(this);
    }

    public void setIsDepend(Boolean isDepend) {
        this.jdoSetisDepend(this, isDepend);
    }

    /**
     * Returns the raw id through jdoGetid, so it is null until one has been assigned.
     */
    @Override
    public Object primaryKey() {
        return jdoGetid(this);
    }

    /**
     * Hands the key of a LongIdentity to the consumer as field 2 (id). A null consumer or any
     * other identity type is rejected before anything is stored.
     */
    public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer arg0, Object arg1) {
        if (arg0 == null) {
            throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
        }
        if (!(arg1 instanceof LongIdentity)) {
            throw new ClassCastException("oid is not instanceof javax.jdo.identity.LongIdentity");
        }
        LongIdentity o = (LongIdentity) arg1;
        arg0.storeObjectField(2, o.getKey());
    }

    /**
     * Writes the key straight into id without notifying a state manager. A null argument fails the
     * instanceof test and also throws ClassCastException. jdoNewInstance(sm, key) uses this to
     * seed the new instance's id.
     */
    protected void jdoCopyKeyFieldsFromObjectId(Object arg0) {
        if (!(arg0 instanceof javax.jdo.identity.LongIdentity)) {
            throw new ClassCastException("key class is not javax.jdo.identity.LongIdentity or null");
        }
        javax.jdo.identity.LongIdentity o = (javax.jdo.identity.LongIdentity) arg0;
        this.id = o.getKey();
    }


    /**
     * With single-field identity, jdoNewObjectIdInstance builds the LongIdentity from id. Copying
     * key fields into an existing identity object is refused with a fatal exception.
     */
    public void jdoCopyKeyFieldsToObjectId(Object arg0) {
        throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
    }

    public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier arg0, Object arg1) {
        throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
    }

    /**
     * Each state query in this group returns null or false when no state manager is attached. So a
     * freshly constructed, unmanaged object reports itself as not persistent, not new, not dirty,
     * not transactional and not deleted.
     */
    public final Object jdoGetObjectId() {
        return jdoStateManager != null ? jdoStateManager.getObjectId(this) : null;
    }

    public final Object jdoGetVersion() {
        return jdoStateManager != null ? jdoStateManager.getVersion(this) : null;
    }

    protected final void jdoPreSerialize() {
        if (jdoStateManager != null) jdoStateManager.preSerialize(this);
    }

    public final PersistenceManager jdoGetPersistenceManager() {
        return jdoStateManager != null ? this.jdoStateManager.getPersistenceManager(this) : null;
    }

    public final Object jdoGetTransactionalObjectId() {
        return jdoStateManager != null ? jdoStateManager.getTransactionalObjectId(this) : null;
    }

    public final boolean jdoIsDeleted() {
        return jdoStateManager != null ? jdoStateManager.isDeleted(this) : false;
    }

    public final boolean jdoIsDirty() {
        return jdoStateManager != null ? jdoStateManager.isDirty(this) : false;
    }

    public final boolean jdoIsNew() {
        return jdoStateManager != null ? jdoStateManager.isNew(this) : false;
    }

    public final boolean jdoIsPersistent() {
        return jdoStateManager != null ? jdoStateManager.isPersistent(this) : false;
    }

    public final boolean jdoIsTransactional() {
        return jdoStateManager != null ? jdoStateManager.isTransactional(this) : false;
    }

    /**
     * Does nothing on an unmanaged instance. Otherwise the manager is asked to mark the named
     * field dirty.
     */
    public void jdoMakeDirty(String arg0) {
        if (this.jdoStateManager != null) this.jdoStateManager.makeDirty(this, arg0);
    }

    /**
     * Builds the identity from the current raw id together with this object's runtime class.
     */
    public Object jdoNewObjectIdInstance() {
        return new javax.jdo.identity.LongIdentity(this.getClass(), this.id);
    }

    /**
     * A String key goes to the LongIdentity String constructor, which parses it. Any other type is
     * cast to Long, so an Integer key, for example, throws ClassCastException.
     */
    public Object jdoNewObjectIdInstance(Object arg0) {
        if (arg0 == null) {
            throw new IllegalArgumentException("key is null");
        }
        if (arg0 instanceof java.lang.String) {
            return new javax.jdo.identity.LongIdentity(this.getClass(), (java.lang.String) arg0);
        } else {
            return new javax.jdo.identity.LongIdentity(this.getClass(), (java.lang.Long) arg0);
        }
    }

    /**
     * Offers each listed field's raw value to the state manager, walking the array from its last
     * entry to its first. Every number must be in 0..11, or jdoProvideField throws.
     */
    public final void jdoProvideFields(int[] arg0) {
        if (arg0 == null) {
            throw new IllegalArgumentException("argment is null");
        }
        for (int i = arg0.length - 1; i >= 0; i--) {
            jdoProvideField(arg0[i]);
        }
    }

    /**
     * Pulls each listed field from the state manager in array order; for example, {5, 11} reloads
     * name and then uuid.
     */
    public final void jdoReplaceFields(int[] arg0) {
        if (arg0 == null) {
            throw new IllegalArgumentException("argument is null");
        }
        for (int i = 0, c = arg0.length; i < c; i++) {
            jdoReplaceField(arg0[i]);
        }
    }

    /**
     * Lets the manager choose the flags value that the accessors test. Does nothing when
     * unmanaged.
     */
    public final void jdoReplaceFlags() {
        if (this.jdoStateManager != null) {
            this.jdoFlags = jdoStateManager.replacingFlags(this);
        }
    }

    /**
     * Synchronized so two threads cannot attach managers at once. An existing manager decides its
     * own replacement. A first manager must pass JDOImplHelper's authorization check, and jdoFlags
     * then becomes 1, so the getters start routing unloaded fields through it.
     */
    public final synchronized void jdoReplaceStateManager(StateManager arg0) {
        if (this.jdoStateManager != null) {
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, arg0);
        } else {
            JDOImplHelper.checkAuthorizedStateManager(arg0);
            jdoStateManager = arg0;
            jdoFlags = 1;
        }
    }

    public boolean jdoIsDetached() {
        return false;
    }

    /**
     * Returns a new instance already bound to sm with jdoFlags 1. All persistent fields stay null
     * until the manager replaces them.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm) {
        Crawler_HttpRequestTable result = new Crawler_HttpRequestTable();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        return result;
    }

    /**
     * Same as the one-argument form, then copies the id out of key, which must be a LongIdentity.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm, Object key) {
        Crawler_HttpRequestTable result = new Crawler_HttpRequestTable();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        result.jdoCopyKeyFieldsFromObjectId(key);
        return result;
    }


    /**
     * Field numbers follow the order of jdoFieldNames, and each case must match both that table
     * and the type table. Adding a field needs a case here, in jdoProvideField and in
     * jdoCopyField, new entries in all three tables, and a higher jdoGetManagedFieldCount.
     */
    public void jdoReplaceField(int fieldNumber) {
        if (this.jdoStateManager == null) throw new IllegalStateException("state manager is null");
        switch (fieldNumber) {
            case 0:
                this.createDate = (Date) jdoStateManager.replacingObjectField(this, 0);
                break;
            case 1:
                // String fields use the manager's string-specific calls. Every other type goes
                // through the object calls and is cast back to its declared type.
                this.encoding = jdoStateManager.replacingStringField(this, 1);
                break;
            case 2:
                this.id = (Long) jdoStateManager.replacingObjectField(this, 2);
                break;
            case 3:
                this.isDepend = (Boolean) jdoStateManager.replacingObjectField(this, 3);
                break;
            case 4:
                this.method = jdoStateManager.replacingStringField(this, 4);
                break;
            case 5:
                this.name = jdoStateManager.replacingStringField(this, 5);
                break;
            case 6:
                this.payload = jdoStateManager.replacingStringField(this, 6);
                break;
            case 7:
                this.requestHeaders = (com.evsaro.common.datastore.Text) jdoStateManager.replacingObjectField(this, 7);
                break;
            case 8:
                this.timeout = (Integer) jdoStateManager.replacingObjectField(this, 8);
                break;
            case 9:
                this.updateDate = (Date) jdoStateManager.replacingObjectField(this, 9);
                break;
            case 10:
                this.userAgent = jdoStateManager.replacingStringField(this, 10);
                break;
            case 11:
                this.uuid = jdoStateManager.replacingStringField(this, 11);
                break;
            default:
                // A number outside 0..11 is rejected rather than ignored.
                throw new IllegalArgumentException("out of field index :" + fieldNumber);
        }
    }

    /**
     * The reverse of jdoReplaceField: pushes the current raw value of the numbered field to the
     * manager, with no lazy load.
     */
    public void jdoProvideField(int fieldNumber) {
        if (this.jdoStateManager == null) throw new IllegalStateException("state manager is null");
        switch (fieldNumber) {
            case 0:
                jdoStateManager.providedObjectField(this, 0, this.createDate);
                break;
            case 1:
                jdoStateManager.providedStringField(this, 1, this.encoding);
                break;
            case 2:
                jdoStateManager.providedObjectField(this, 2, this.id);
                break;
            case 3:
                jdoStateManager.providedObjectField(this, 3, this.isDepend);
                break;
            case 4:
                jdoStateManager.providedStringField(this, 4, this.method);
                break;
            case 5:
                jdoStateManager.providedStringField(this, 5, this.name);
                break;
            case 6:
                jdoStateManager.providedStringField(this, 6, this.payload);
                break;
            case 7:
                jdoStateManager.providedObjectField(this, 7, this.requestHeaders);
                break;
            case 8:
                jdoStateManager.providedObjectField(this, 8, this.timeout);
                break;
            case 9:
                jdoStateManager.providedObjectField(this, 9, this.updateDate);
                break;
            case 10:
                jdoStateManager.providedStringField(this, 10, this.userAgent);
                break;
            case 11:
                jdoStateManager.providedStringField(this, 11, this.uuid);
                break;
            default:
                throw new IllegalArgumentException("out of field index :" + fieldNumber);
        }
    }

    /**
     * Plain field assignment from another instance, with no state manager calls. Object values
     * such as Date and Text end up shared by reference between the two instances.
     */
    protected final void jdoCopyField(Crawler_HttpRequestTable arg0, int fieldNumber) {
        switch (fieldNumber) {
            case 0:
                this.createDate = arg0.createDate;
                break;
            case 1:
                this.encoding = arg0.encoding;
                break;
            case 2:
                this.id = arg0.id;
                break;
            case 3:
                this.isDepend = arg0.isDepend;
                break;
            case 4:
                this.method = arg0.method;
                break;
            case 5:
                this.name = arg0.name;
                break;
            case 6:
                this.payload = arg0.payload;
                break;
            case 7:
                this.requestHeaders = arg0.requestHeaders;
                break;
            case 8:
                this.timeout = arg0.timeout;
                break;
            case 9:
                this.updateDate = arg0.updateDate;
                break;
            case 10:
                this.userAgent = arg0.userAgent;
                break;
            case 11:
                this.uuid = arg0.uuid;
                break;
            default:
                throw new IllegalArgumentException("out of field index :" + fieldNumber);
        }
    }


    /**
     * Copies the listed fields from another instance of this class that shares the same state
     * manager, last number first. The checks run in this order: manager present, number array
     * non-null, argument type, then manager identity.
     */
    public void jdoCopyFields(Object arg0, int[] arg1) {
        if (this.jdoStateManager == null) throw new IllegalStateException("state manager is null");
        if (arg1 == null) throw new IllegalStateException("fieldNumbers is null");
        if (!(arg0 instanceof Crawler_HttpRequestTable))
            throw new IllegalArgumentException("object is not an object of type com.evsaro.crawler.model.Crawler_HttpRequestTable");
        Crawler_HttpRequestTable o = (Crawler_HttpRequestTable) arg0;
        if (jdoStateManager != o.jdoStateManager)
            throw new IllegalArgumentException("state managers do not match");

        for (int i = arg1.length - 1; i >= 0; i--) {
            jdoCopyField(o, arg1[i]);
        }
    }

    // === jdo fields ===

    protected transient StateManager jdoStateManager;
    /**
     * Transient, like the manager reference, so neither is serialized with the entity. It is 0 on
     * a plain new instance, 1 once a manager is first attached, and otherwise whatever
     * replacingFlags returns. Getters read the raw field when it is 0 or below; setters write
     * directly only when it is exactly 0.
     */
    protected transient byte jdoFlags;
    /**
     * These static fields are initialized in textual order before the static block below, so the
     * tables are filled when registerClass receives them. Moving that block above them would pass
     * nulls.
     */
    private static final String[] jdoFieldNames = __jdoFieldNamesInit();
    private static final Class[] jdoFieldTypes = __jdoFieldTypesInit();
    private static final byte[] jdoFieldFlags = __jdoFieldFlagsInit();
    private static final Class jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
    private static final int jdoInheritedFieldCount = __jdoGetInheritedFieldCount();


    private static final String[] __jdoFieldNamesInit() {
        // The index in this array is the field number used throughout the class; for example,
        // index 7 is requestHeaders.
        return new String[]{"createDate", "encoding", "id", "isDepend", "method", "name", "payload", "requestHeaders", "timeout", "updateDate", "userAgent", "uuid"};
    }

    private static final Class[] __jdoFieldTypesInit() {
        // Lists types in the same order as the names. A class that cannot be found ends class
        // initialization with NoClassDefFoundError from ___jdo$loadClass.
        return new Class[]{___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.Boolean"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("com.evsaro.common.datastore.Text"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String")};
    }

    private static final byte[] __jdoFieldFlagsInit() {
        // Holds one entry per field number, in the same order as the names.
        return new byte[]{21, 21, 24, 21, 21, 21, 21, 26, 21, 21, 21, 21};
    }

    protected static int __jdoGetInheritedFieldCount() {
        // No persistent superclass contributes fields, which matches numbering that starts at 0.
        return 0;
    }

    protected static int jdoGetManagedFieldCount() {
        // Must equal the length of each of the three tables and the number of cases in each
        // switch.
        return 12;
    }

    private static Class __jdoPersistenceCapableSuperclassInit() {
        // Null because the class extends no persistence-capable type.
        return null;
    }

    static {
        // Registers the field metadata and a prototype instance with JDOImplHelper when the class
        // loads. The JDO runtime can then look up this class's fields and create instances through
        // the prototype.
        JDOImplHelper.registerClass(___jdo$loadClass("com.evsaro.crawler.model.Crawler_HttpRequestTable"), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new Crawler_HttpRequestTable());
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be
     * called from static field initializers.
     */
    public static Class ___jdo$loadClass(String n) {
        try {
            return Class.forName(n);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The copy gets jdoFlags 0 and no state manager, so its accessors touch raw fields only.
     * Object.clone copies the persistent fields shallowly.
     */
    private Object jdoSuperClone() throws CloneNotSupportedException {
        Crawler_HttpRequestTable c = (Crawler_HttpRequestTable) super.clone();
        c.jdoFlags = 0;
        c.jdoStateManager = null;
        return c;
    }


    /**
     * Read rule shared by the accessors below. Return the raw field when jdoFlags is 0 or
     * negative, when there is no manager, or when the manager reports the field loaded. Otherwise
     * ask the manager for field 0, passing the current raw value.
     */
    private static Date jdoGetcreateDate(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 0))
            return obj.createDate;
        return (Date) obj.jdoStateManager.getObjectField(obj, 0, obj.createDate);
    }

    /**
     * Write rule shared by the setters below. With jdoFlags 0 or no manager, assign directly.
     * Otherwise pass the field number, old value and new value to the manager, and do not assign
     * the field here.
     */
    private static void jdoSetcreateDate(Crawler_HttpRequestTable obj, Date val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.createDate = val;
            return;
        }
        obj.jdoStateManager.setObjectField(obj, 0, obj.createDate, val);
    }


    private static String jdoGetencoding(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 1))
            return obj.encoding;
        return (String) obj.jdoStateManager.getStringField(obj, 1, obj.encoding);
    }

    private static void jdoSetencoding(Crawler_HttpRequestTable obj, String val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.encoding = val;
            return;
        }
        obj.jdoStateManager.setStringField(obj, 1, obj.encoding, val);
    }


    private static Long jdoGetid(Crawler_HttpRequestTable obj) {
        return obj.id;
    }

    /**
     * Tests only whether a manager is present, not jdoFlags. So a managed instance with jdoFlags 0
     * still routes id changes through the manager.
     */
    private static void jdoSetid(Crawler_HttpRequestTable obj, Long val) {
        if (obj.jdoStateManager == null) {
            obj.id = val;
            return;
        }
        obj.jdoStateManager.setObjectField(obj, 2, obj.id, val);
    }


    private static Boolean jdoGetisDepend(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 3))
            return obj.isDepend;
        return (Boolean) obj.jdoStateManager.getObjectField(obj, 3, obj.isDepend);
    }

    private static void jdoSetisDepend(Crawler_HttpRequestTable obj, Boolean val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.isDepend = val;
            return;
        }
        obj.jdoStateManager.setObjectField(obj, 3, obj.isDepend, val);
    }


    private static String jdoGetmethod(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 4))
            return obj.method;
        return (String) obj.jdoStateManager.getStringField(obj, 4, obj.method);
    }

    private static void jdoSetmethod(Crawler_HttpRequestTable obj, String val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.method = val;
            return;
        }
        obj.jdoStateManager.setStringField(obj, 4, obj.method, val);
    }


    private static String jdoGetname(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 5))
            return obj.name;
        return (String) obj.jdoStateManager.getStringField(obj, 5, obj.name);
    }

    private static void jdoSetname(Crawler_HttpRequestTable obj, String val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.name = val;
            return;
        }
        obj.jdoStateManager.setStringField(obj, 5, obj.name, val);
    }


    private static String jdoGetpayload(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 6))
            return obj.payload;
        return (String) obj.jdoStateManager.getStringField(obj, 6, obj.payload);
    }

    private static void jdoSetpayload(Crawler_HttpRequestTable obj, String val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.payload = val;
            return;
        }
        obj.jdoStateManager.setStringField(obj, 6, obj.payload, val);
    }


    /**
     * Only the manager and loaded checks apply here. For example, with jdoFlags 0 and a manager
     * attached, an unloaded requestHeaders is still fetched from the manager as field 7.
     */
    private static com.evsaro.common.datastore.Text jdoGetrequestHeaders(Crawler_HttpRequestTable obj) {
        if (obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 7))
            return obj.requestHeaders;
        return (com.evsaro.common.datastore.Text) obj.jdoStateManager.getObjectField(obj, 7, obj.requestHeaders);
    }

    /**
     * Writes the raw field only when unmanaged. Otherwise field 7 goes to the manager whatever
     * jdoFlags holds.
     */
    private static void jdoSetrequestHeaders(Crawler_HttpRequestTable obj, com.evsaro.common.datastore.Text val) {
        if (obj.jdoStateManager == null) {
            obj.requestHeaders = val;
            return;
        }
        obj.jdoStateManager.setObjectField(obj, 7, obj.requestHeaders, val);
    }


    private static Integer jdoGettimeout(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 8))
            return obj.timeout;
        return (Integer) obj.jdoStateManager.getObjectField(obj, 8, obj.timeout);
    }

    private static void jdoSettimeout(Crawler_HttpRequestTable obj, Integer val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.timeout = val;
            return;
        }
        obj.jdoStateManager.setObjectField(obj, 8, obj.timeout, val);
    }


    private static Date jdoGetupdateDate(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 9))
            return obj.updateDate;
        return (Date) obj.jdoStateManager.getObjectField(obj, 9, obj.updateDate);
    }

    private static void jdoSetupdateDate(Crawler_HttpRequestTable obj, Date val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.updateDate = val;
            return;
        }
        obj.jdoStateManager.setObjectField(obj, 9, obj.updateDate, val);
    }


    private static String jdoGetuserAgent(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 10))
            return obj.userAgent;
        return (String) obj.jdoStateManager.getStringField(obj, 10, obj.userAgent);
    }

    private static void jdoSetuserAgent(Crawler_HttpRequestTable obj, String val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.userAgent = val;
            return;
        }
        obj.jdoStateManager.setStringField(obj, 10, obj.userAgent, val);
    }


    private static String jdoGetuuid(Crawler_HttpRequestTable obj) {
        if (obj.jdoFlags <= 0 || obj.jdoStateManager == null || obj.jdoStateManager.isLoaded(obj, 11))
            return obj.uuid;
        return (String) obj.jdoStateManager.getStringField(obj, 11, obj.uuid);
    }

    /**
     * uuid is the last field number, 11, so it must stay one below jdoGetManagedFieldCount.
     */
    private static void jdoSetuuid(Crawler_HttpRequestTable obj, String val) {
        if (obj.jdoFlags == 0 || obj.jdoStateManager == null) {
            obj.uuid = val;
            return;
        }
        obj.jdoStateManager.setStringField(obj, 11, obj.uuid, val);
    }

    // === end jdo fields ===
}
