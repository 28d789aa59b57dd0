/*
 * Holds one schedule record (task name, schedule string, last and next run times, site id, run
 * mode, status, type, description, create and update dates) that JDO maps to a datastore table
 * keyed by a Long id. The public getters and setters go through private static jdoGet/jdoSet
 * helpers. When no state manager is attached, those helpers touch the field directly; otherwise
 * the JDO StateManager loads the field lazily and records the change. Each persistent field has a
 * fixed number, alphabetical from createDate 0 to updateDate 11, shared by the name, type and flag
 * arrays, the switch statements and the helpers. The static block registers that metadata, after
 * which the persistence layer builds instances with jdoNewInstance and moves values through
 * jdoReplaceField and jdoProvideField.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.IBaseEntity;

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
import javax.jdo.spi.StateManager;

/**
 * Application identity means the object id is built from the id field itself, wrapped in a
 * LongIdentity by the object-id methods below.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_ScheduleTable implements IBaseEntity, javax.jdo.spi.PersistenceCapable {

	/**
	 * Field number 2; with the IDENTITY strategy the datastore supplies the value on insert, so it
	 * stays null until then, and reads of it never go through the state manager.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * The column lengths on the string fields bound what the datastore column can hold for each
	 * value.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 30)
	private String taskName;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 100)
	private String scheduleTime;
	@Persistent
	private Date lastTime;
	@Persistent
	private Long siteId;
	@Persistent
	private Integer runMode;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 4)
	private String status;
	@Persistent
	private Date createDate;
	@Persistent
	private Date updateDate;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 5)
	private String type;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String desc;
	/**
	 * Kept as a Long while lastTime is a Date, so every caller must agree on how this number is
	 * encoded.
	 */
	@Persistent
	private Long nextTime;
	
	/**
	 * Needed by the static block and both jdoNewInstance methods, which create an empty instance
	 * first and fill its fields afterwards.
	 */
	public Crawler_ScheduleTable(){
		
	}
	/**
	 * Assigns the fields directly rather than through the setters, which is fine because no state
	 * manager exists yet; type, desc and nextTime are left null.
	 */
	public Crawler_ScheduleTable(Long id, String taskName, String scheduleTime, Date lastTime, Long siteId, String status, Date createDate,
			Date updateDate, Integer runMode) {
		this.id = id;
		this.taskName = taskName;
		this.scheduleTime = scheduleTime;
		this.lastTime = lastTime;
		this.siteId = siteId;
		this.status = status;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.runMode = runMode;
	}
	/**
	 * Every public accessor delegates to the static helper for the same field, so once the object
	 * is managed, reads can be loaded lazily and writes are tracked.
	 */
	public String getStatus() {
		return jdoGetstatus(this);
	}
	public void setStatus(String status) {
		jdoSetstatus(this, status);
	}
	public Long getSiteId() {
		return jdoGetsiteId(this);
	}
	public void setSiteId(Long siteId) {
		jdoSetsiteId(this, siteId);
	}
	public Long getId() {
		return jdoGetid(this);
	}
	public void setId(Long id) {
		jdoSetid(this, id);
	}
	public String getTaskName() {
		return jdoGettaskName(this);
	}
	public void setTaskName(String taskName) {
		jdoSettaskName(this, taskName);
	}
	public String getScheduleTime() {
		return jdoGetscheduleTime(this);
	}
	public void setScheduleTime(String scheduleTime) {
		jdoSetscheduleTime(this, scheduleTime);
	}
	public Date getLastTime() {
		return jdoGetlastTime(this);
	}
	public void setLastTime(Date lastTime) {
		jdoSetlastTime(this, lastTime);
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
	public String getType() {
		return jdoGettype(this);
	}
	public void setType(String type) {
		jdoSettype(this, type);
	}
	public String getDesc() {
		return jdoGetdesc(this);
	}
	public void setDesc(String desc) {
		jdoSetdesc(this, desc);
	}
	public Integer getRunMode() {
		return jdoGetrunMode(this);
	}
	public void setRunMode(Integer runMode) {
		jdoSetrunMode(this, runMode);
	}
	
	
	public Long getNextTime() {
		return jdoGetnextTime(this);
	}
	public void setNextTime(Long nextTime) {
		jdoSetnextTime(this, nextTime);
	}
	/**
	 * Reads id through jdoGetid, so it returns the raw field and is null before a
	 * datastore-assigned value has been set.
	 */
	@Override
	public Object primaryKey() {
		return jdoGetid(this);
	}
	
   /**
    * Null while the object is transient; each state-aware method checks it first and falls back to
    * plain field access or to a default null/false answer.
    */
   protected transient StateManager jdoStateManager;
   /**
    * Checked by the accessor helpers: zero sends reads and writes straight to the fields, and
    * jdoReplaceFlags or jdoReplaceStateManager changes it.
    */
   protected transient byte jdoFlags;
   /**
    * The four metadata arrays are indexed by field number and must stay in the same order as each
    * other and as the switch cases.
    */
   private static final byte[] jdoFieldFlags;
   private static final Class jdoPersistenceCapableSuperclass;
   private static final Class[] jdoFieldTypes;
   /**
    * This initializer runs before the static block below because static initializers run in
    * textual order, so the names are already set when registerClass receives them.
    */
   private static final String[] jdoFieldNames = __jdoFieldNamesInit();
   private static final int jdoInheritedFieldCount;
   // registers the persistent field metadata of this class with JDO
   static {
      jdoFieldTypes = __jdoFieldTypesInit();
      jdoFieldFlags = __jdoFieldFlagsInit();
      jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
      jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
      // The fresh instance handed to registerClass lets the JDO implementation create more
      // instances later through jdoNewInstance.
      JDOImplHelper.registerClass(___jdo$loadClass("com.evsaro.crawler.model.Crawler_ScheduleTable"),
         jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,
         new Crawler_ScheduleTable());
   }
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoCopyKeyFieldsFromObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer, java.lang.Object)
	 */
   public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc, Object oid) {
		if (fc == null) {
	         throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
	      }
	      if (!(oid instanceof javax.jdo.identity.LongIdentity)) {
	         throw new ClassCastException("oid is not instanceof javax.jdo.identity.LongIdentity");
	      }
	      // Field number 2 is id, so the consumer receives the Long key taken from the
	      // LongIdentity.
	      fc.storeObjectField(2, ((javax.jdo.identity.LongIdentity) oid).getKey());
		
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoCopyKeyFieldsFromObjectId(java.lang.Object)
	 */
   protected void jdoCopyKeyFieldsFromObjectId(Object oid) {
		// A null oid also fails the instanceof test, which is why the message mentions null.
		if (!(oid instanceof javax.jdo.identity.LongIdentity)) {
	         throw new ClassCastException("key class is not javax.jdo.identity.LongIdentity or null");
	      }
	      // Writes id directly, bypassing jdoSetid, so no state manager hears of it;
	      // jdoNewInstance(sm, oid) relies on this to seed the key of a new instance.
	      this.id = ((javax.jdo.identity.LongIdentity) oid).getKey();	
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoCopyKeyFieldsToObjectId(java.lang.Object)
	 */
	   public void jdoCopyKeyFieldsToObjectId(Object arg0) {
			// With single-field identity the id object is a LongIdentity built from the key, so
			// copying fields into an existing id object is refused outright.
			throw new JDOFatalInternalException(
					"It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
			
		}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoCopyKeyFieldsToObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier, java.lang.Object)
	 */
	   public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier arg0, Object arg1) {
			throw new JDOFatalInternalException(
					"It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
			
		}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoGetObjectId()
	 */
	public final Object jdoGetObjectId() {
	      // This query and the lifecycle queries after it ask the state manager when one is
	      // attached, and otherwise answer null or false, which describes a transient instance.
	      if (jdoStateManager != null) {
	          return jdoStateManager.getObjectId(this);
	       }
	       return null;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoGetVersion()
	 */
	public final Object jdoGetVersion() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.getVersion(this);
	      }
	      return null;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoPreSerialize()
	 */
	protected final void jdoPreSerialize() {
	      if (jdoStateManager != null) {
	         jdoStateManager.preSerialize(this);
	      }
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoGetPersistenceManager()
	 */
	public final PersistenceManager jdoGetPersistenceManager() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.getPersistenceManager(this);
	      }
	      return null;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoGetTransactionalObjectId()
	 */
	public final Object jdoGetTransactionalObjectId() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.getTransactionalObjectId(this);
	      }
	      return null;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoIsDeleted()
	 */
	public final boolean jdoIsDeleted() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.isDeleted(this);
	      }
	      return false;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoIsDetached()
	 */
	public boolean jdoIsDetached() {
		// Returns false whether or not a state manager is attached.
		return false;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoIsDirty()
	 */
	public final boolean jdoIsDirty() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.isDirty(this);
	      }
	      return false;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoIsNew()
	 */
	public final boolean jdoIsNew() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.isNew(this);
	      }
	      return false;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoIsPersistent()
	 */
	public final boolean jdoIsPersistent() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.isPersistent(this);
	      }
	      return false;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoIsTransactional()
	 */
	public final boolean jdoIsTransactional() {
	      if (jdoStateManager != null) {
	         return jdoStateManager.isTransactional(this);
	      }
	      return false;
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoMakeDirty(java.lang.String)
	 */
	public void jdoMakeDirty(String fieldName) {
	      // Without a state manager the call does nothing.
	      if (jdoStateManager != null) {
	         jdoStateManager.makeDirty(this, fieldName);
	      }
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoNewObjectIdInstance()
	 */
	public Object jdoNewObjectIdInstance() {
		// Built from the current id field; for example, id 42 gives a LongIdentity for this class
		// with key 42.
		return new LongIdentity(this.getClass(), id);
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoNewObjectIdInstance(java.lang.Object)
	 */
	public Object jdoNewObjectIdInstance(Object key) {
	      if (key == null){
	          throw new IllegalArgumentException("key is null");
	       }
	       // LongIdentity parses a String key, so "42" yields key 42; any other non-null key must
	       // be a Long, or the cast throws ClassCastException.
	       if (key instanceof String) {
             return new LongIdentity(this.getClass(), (String) key);
          } else {
             return new LongIdentity(this.getClass(), (Long) key); 
          }
	}
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoProvideFields(int[])
	 */
	   public final void jdoProvideFields(int[] indices) {
	      if (indices == null) {
	         throw new IllegalArgumentException("argment is null");
	      }

	      // Walks the indices from last to first; an index outside 0 to 11 makes jdoProvideField
	      // throw partway through the loop.
	      for (int i = indices.length - 1; i >= 0; i--) {
	         jdoProvideField(indices[i]);
	      }
	   }
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoReplaceFields(int[])
	 */
	   public final void jdoReplaceFields(int[] indices) {
	      if (indices == null) {
	         throw new IllegalArgumentException("argument is null");
	      }

	      // Walks the indices first to last, pulling each value from the state manager in turn.
	      for (int i = 0, n = indices.length; i < n; i++) {
	         jdoReplaceField(indices[i]);
	      }

	   }
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoReplaceFlags()
	 */
	   public final void jdoReplaceFlags() {
	      if (jdoStateManager != null) {
	         // The state manager supplies the new flags, which decide whether the accessor helpers
	         // intercept field access.
	         jdoFlags = jdoStateManager.replacingFlags(this);
	      }
	   }
	/* (non-Javadoc)
	 * @see javax.jdo.spi.PersistenceCapable#jdoReplaceStateManager(javax.jdo.spi.StateManager)
	 */
	   public final synchronized void jdoReplaceStateManager(StateManager sm) {
	    // An attached manager decides what replaces it. Only when none is attached does
	    // JDOImplHelper check that sm is authorized before this method adopts it.
	    if (jdoStateManager != null) {
	         jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
	      }
	      else {
	         JDOImplHelper.checkAuthorizedStateManager(sm);
	         jdoStateManager = sm;
	         // LOAD_REQUIRED makes the getters ask isLoaded before returning a field.
	         jdoFlags = LOAD_REQUIRED;
	      }
	}
	   public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm) {
	      // Called on the registered instance as a factory; the result is bound to sm with
	      // LOAD_REQUIRED, so field reads consult sm until the fields are loaded.
	      Crawler_ScheduleTable result = new Crawler_ScheduleTable();
	      result.jdoFlags = LOAD_REQUIRED;
	      result.jdoStateManager = sm;
	      return result;
	   }
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
		Crawler_ScheduleTable result = new Crawler_ScheduleTable();
	      result.jdoFlags = LOAD_REQUIRED;
	      result.jdoStateManager = sm;
	      // Copies the key from oid so the new instance carries its id before any other field is
	      // loaded.
	      result.jdoCopyKeyFieldsFromObjectId(oid);
	      return result;
	}
	   public void jdoReplaceField(int index) {
	      if (jdoStateManager == null) {
	         throw new IllegalStateException("state manager is null");
	      }

	      // The cases follow jdoFieldNames order. String fields use replacingStringField and the
	      // others use replacingObjectField with a cast, so changing a field's type needs matching
	      // edits here, in __jdoFieldTypesInit and in jdoProvideField.
	      switch (index) {
	         case 0:
	            createDate = (Date) jdoStateManager.replacingObjectField(this, index);
	            break;

	         case 1:
	            desc = jdoStateManager.replacingStringField(this, index);
	            break;

	         case 2:
	            id = (Long) jdoStateManager.replacingObjectField(this, index);
	            break;

	         case 3:
	            lastTime = (Date) jdoStateManager.replacingObjectField(this, index);
	            break;

	         case 4:
	            nextTime = (Long) jdoStateManager.replacingObjectField(this, index);
	            break;

	         case 5:
	            runMode = (Integer) jdoStateManager.replacingObjectField(this, index);
	            break;

	         case 6:
	            scheduleTime = jdoStateManager.replacingStringField(this, index);
	            break;

	         case 7:
	            siteId = (Long) jdoStateManager.replacingObjectField(this, index);
	            break;

	         case 8:
	            status = jdoStateManager.replacingStringField(this, index);
	            break;

	         case 9:
	            taskName = jdoStateManager.replacingStringField(this, index);
	            break;

	         case 10:
	            type = jdoStateManager.replacingStringField(this, index);
	            break;

	         case 11:
	            updateDate = (Date) jdoStateManager.replacingObjectField(this, index);
	            break;

	         default:
	            throw new IllegalArgumentException("out of field index :" + index);
	      }
	   }
	   public void jdoProvideField(int index) {
	      if (jdoStateManager == null) {
	         throw new IllegalStateException("state manager is null");
	      }

	      // The reverse of jdoReplaceField: hands each raw field value to the state manager
	      // without going through the getters, so no load is triggered.
	      switch (index) {
	         case 0:
	            jdoStateManager.providedObjectField(this, index, createDate);
	            break;

	         case 1:
	            jdoStateManager.providedStringField(this, index, desc);
	            break;

	         case 2:
	            jdoStateManager.providedObjectField(this, index, id);
	            break;

	         case 3:
	            jdoStateManager.providedObjectField(this, index, lastTime);
	            break;

	         case 4:
	            jdoStateManager.providedObjectField(this, index, nextTime);
	            break;

	         case 5:
	            jdoStateManager.providedObjectField(this, index, runMode);
	            break;

	         case 6:
	            jdoStateManager.providedStringField(this, index, scheduleTime);
	            break;

	         case 7:
	            jdoStateManager.providedObjectField(this, index, siteId);
	            break;

	         case 8:
	            jdoStateManager.providedStringField(this, index, status);
	            break;

	         case 9:
	            jdoStateManager.providedStringField(this, index, taskName);
	            break;

	         case 10:
	            jdoStateManager.providedStringField(this, index, type);
	            break;

	         case 11:
	            jdoStateManager.providedObjectField(this, index, updateDate);
	            break;

	         default:
	            throw new IllegalArgumentException("out of field index :" + index);
	      }
	   }
	   /**
	    * Copies references only, so a Date ends up shared by both instances rather than cloned;
	    * callers must check the state manager first, as jdoCopyFields does.
	    */
	   protected final void jdoCopyField(Crawler_ScheduleTable obj, int index) {
	      switch (index) {
	         case 0:
	            createDate = obj.createDate;
	            break;

	         case 1:
	            desc = obj.desc;
	            break;

	         case 2:
	            id = obj.id;
	            break;

	         case 3:
	            lastTime = obj.lastTime;
	            break;

	         case 4:
	            nextTime = obj.nextTime;
	            break;

	         case 5:
	            runMode = obj.runMode;
	            break;

	         case 6:
	            scheduleTime = obj.scheduleTime;
	            break;

	         case 7:
	            siteId = obj.siteId;
	            break;

	         case 8:
	            status = obj.status;
	            break;

	         case 9:
	            taskName = obj.taskName;
	            break;

	         case 10:
	            type = obj.type;
	            break;

	         case 11:
	            updateDate = obj.updateDate;
	            break;

	         default:
	            throw new IllegalArgumentException("out of field index :" + index);
	      }
	   }
	   public void jdoCopyFields(Object obj, int[] fieldNumbers) {
	      if (jdoStateManager == null) {
	         throw new IllegalStateException("state manager is null");
	      }
	      if (fieldNumbers == null) {
	         throw new IllegalStateException("fieldNumbers is null");
	      }
	      if (!(obj instanceof Crawler_ScheduleTable)) {
	         throw new IllegalArgumentException("object is not an object of type com.evsaro.crawler.model.Crawler_ScheduleTable");
	      }
	      Crawler_ScheduleTable other = (Crawler_ScheduleTable) obj;
	      // Both objects must belong to the same state manager, which keeps copying inside one
	      // persistence context.
	      if (jdoStateManager != other.jdoStateManager) {
	         throw new IllegalArgumentException("state managers do not match");
	      }

	      // Copies from the last field number to the first, the same order that jdoProvideFields
	      // uses.
	      for (int i = fieldNumbers.length - 1; i >= 0; --i) {
	         jdoCopyField(other, fieldNumbers[i]);
	      }
	   }
	
	/**
	 * The names are in alphabetical order, and a name's position here is the field number used by
	 * every switch and helper in this class.
	 */
	private static final String[] __jdoFieldNamesInit() {
		return new String[] { "createDate", "desc", "id", "lastTime", "nextTime", "runMode", "scheduleTime", "siteId", "status", "taskName", "type", "updateDate" };
	}
	private static final Class[] __jdoFieldTypesInit() {
		// The types are listed in the same order as the names, so position 5 is Integer for
		// runMode and position 6 is String for scheduleTime.
		return new Class[] { ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.util.Date") };
	}
	private static final byte[] __jdoFieldFlagsInit() {
		// One flag byte per field in the same order; id, at position 2, carries a different value
		// from the other eleven fields.
		return new byte[] { 21, 21, 24, 21, 21, 21, 21, 21, 21, 21, 21, 21 };
	}
	/**
	 * With no persistent superclass, this class's field numbering starts at 0 and matches the null
	 * superclass returned below.
	 */
	protected static int __jdoGetInheritedFieldCount() {
		return 0;
	}
	/**
	 * Must equal the length of each metadata array above, which is 12.
	 */
	protected static int jdoGetManagedFieldCount() {
		return 12;
	}
	private static Class __jdoPersistenceCapableSuperclassInit() {
		return null;
	}
	/**
	 * Turns a missing class into NoClassDefFoundError; because it is thrown during static
	 * initialization, the class then fails to initialize.
	 */
	public static Class ___jdo$loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * The copy clears its flags and state manager, so it behaves as transient and its accessors
	 * read and write fields directly.
	 */
	private Object jdoSuperClone() throws CloneNotSupportedException {
		Crawler_ScheduleTable copy = (Crawler_ScheduleTable) super.clone();
		copy.jdoFlags = 0;
		copy.jdoStateManager = null;
		return copy;
	}
	private static Date jdoGetcreateDate(Crawler_ScheduleTable obj) {
		// Asks the state manager, passing the current value, only when the flags are positive, a
		// manager is attached and field 0 is not yet loaded; in every other case it returns the
		// raw field.
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 0)) {
			return (Date) obj.jdoStateManager.getObjectField(obj, 0, obj.createDate);
		}
		return obj.createDate;
	}
	private static void jdoSetcreateDate(Crawler_ScheduleTable obj, Date val) {
		// The value goes straight to the field when the flags are zero or no manager is attached;
		// otherwise the manager receives both the old and new values so it can track the change
		// and store the value.
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.createDate = val;
		} else {
			obj.jdoStateManager.setObjectField(obj, 0, obj.createDate, val);
		}
	}
	private static String jdoGetdesc(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 1)) {
			return obj.jdoStateManager.getStringField(obj, 1, obj.desc);
		}
		return obj.desc;
	}
	private static void jdoSetdesc(Crawler_ScheduleTable obj, String val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.desc = val;
		} else {
			obj.jdoStateManager.setStringField(obj, 1, obj.desc, val);
		}
	}
	/**
	 * The key is never loaded lazily, so it is always read straight from the field.
	 */
	private static Long jdoGetid(Crawler_ScheduleTable obj) {
		return obj.id;
	}
	/**
	 * Unlike the other setters this ignores jdoFlags, so any attached manager sees every change to
	 * the key through field number 2.
	 */
	private static void jdoSetid(Crawler_ScheduleTable obj, Long val) {
		if ((obj.jdoStateManager == null)){
			obj.id = val;
		}
		else{
			obj.jdoStateManager.setObjectField(obj, 2, obj.id, val);
		}
	}
	private static Date jdoGetlastTime(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 3)) {
			return (Date) obj.jdoStateManager.getObjectField(obj, 3, obj.lastTime);
		}
		return obj.lastTime;
	}
	private static void jdoSetlastTime(Crawler_ScheduleTable obj, Date val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.lastTime = val;
		} else {
			obj.jdoStateManager.setObjectField(obj, 3, obj.lastTime, val);
		}
	}
	private static Long jdoGetnextTime(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 4)) {
			return (Long) obj.jdoStateManager.getObjectField(obj, 4, obj.nextTime);
		}
		return obj.nextTime;
	}
	private static void jdoSetnextTime(Crawler_ScheduleTable obj, Long val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.nextTime = val;
		} else {
			obj.jdoStateManager.setObjectField(obj, 4, obj.nextTime, val);
		}
	}
	private static Integer jdoGetrunMode(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 5)) {
			return (Integer) obj.jdoStateManager.getObjectField(obj, 5, obj.runMode);
		}
		return obj.runMode;
	}
	private static void jdoSetrunMode(Crawler_ScheduleTable obj, Integer val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.runMode = val;
		} else {
			obj.jdoStateManager.setObjectField(obj, 5, obj.runMode, val);
		}
	}
	private static String jdoGetscheduleTime(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 6)) {
			return obj.jdoStateManager.getStringField(obj, 6, obj.scheduleTime);
		}
		return obj.scheduleTime;
	}
	private static void jdoSetscheduleTime(Crawler_ScheduleTable obj, String val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.scheduleTime = val;
		} else {
			obj.jdoStateManager.setStringField(obj, 6, obj.scheduleTime, val);
		}
	}
	private static Long jdoGetsiteId(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 7)) {
			return (Long) obj.jdoStateManager.getObjectField(obj, 7, obj.siteId);
		}
		return obj.siteId;
	}
	private static void jdoSetsiteId(Crawler_ScheduleTable obj, Long val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.siteId = val;
		} else {
			obj.jdoStateManager.setObjectField(obj, 7, obj.siteId, val);
		}
	}
	/**
	 * Example: with a manager attached, flags set to LOAD_REQUIRED and status not loaded,
	 * getStatus() calls getStringField(obj, 8, status) and returns whatever the manager supplies.
	 */
	private static String jdoGetstatus(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 8)) {
			return obj.jdoStateManager.getStringField(obj, 8, obj.status);
		}
		return obj.status;
	}
	/**
	 * On a managed instance, setStatus becomes setStringField(obj, 8, old, new); the 8 must match
	 * status's position in jdoFieldNames, or the manager would update the wrong field.
	 */
	private static void jdoSetstatus(Crawler_ScheduleTable obj, String val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.status = val;
		} else {
			obj.jdoStateManager.setStringField(obj, 8, obj.status, val);
		}
	}
	private static String jdoGettaskName(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 9)) {
			return obj.jdoStateManager.getStringField(obj, 9, obj.taskName);
		}
		return obj.taskName;
	}
	private static void jdoSettaskName(Crawler_ScheduleTable obj, String val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.taskName = val;
		} else {
			obj.jdoStateManager.setStringField(obj, 9, obj.taskName, val);
		}
	}
	private static String jdoGettype(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 10)) {
			return obj.jdoStateManager.getStringField(obj, 10, obj.type);
		}
		return obj.type;
	}
	private static void jdoSettype(Crawler_ScheduleTable obj, String val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.type = val;
		} else {
			obj.jdoStateManager.setStringField(obj, 10, obj.type, val);
		}
	}
	/**
	 * updateDate is the last field, number 11, the highest index that the switch statements
	 * accept.
	 */
	private static Date jdoGetupdateDate(Crawler_ScheduleTable obj) {
		if (obj.jdoFlags > 0 && obj.jdoStateManager != null && !obj.jdoStateManager.isLoaded(obj, 11)) {
			return (Date) obj.jdoStateManager.getObjectField(obj, 11, obj.updateDate);
		}
		return obj.updateDate;
	}
	private static void jdoSetupdateDate(Crawler_ScheduleTable obj, Date val) {
		if((obj.jdoFlags == 0)||(obj.jdoStateManager == null)) {
			obj.updateDate = val;
		} else {
			obj.jdoStateManager.setObjectField(obj, 11, obj.updateDate, val);
		}
	}
   
	
}
