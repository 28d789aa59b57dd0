/*
 * Persistent JDO entity with application identity: each row ties a crawled-data id to a deploy id.
 * It stores the site, deploy name, exception and fetch counters, retry flag, dates, original-url
 * id, url, digest, order index and a serialized JSON payload. Public getters and setters call
 * private static accessors. Once a StateManager is attached, those accessors let it load fields on
 * read and track changes on write; without one they read and write the plain fields. Fields are
 * addressed by indices 0 to 14 in alphabetical name order, shared by the accessors,
 * jdoReplaceField, jdoProvideField, jdoCopyField and the static tables registered with
 * JDOImplHelper at class load.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.IBaseEntity;
import com.evsaro.common.datastore.Text;

import java.util.Date;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.Index;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * 记录用户推送至相关系统的信息
 * 
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
@Index(name = "idx_crawldataid", members = { "crawlDataId" })
public class Crawler_CrawlDataDeployTable implements IBaseEntity, javax.jdo.spi.PersistenceCapable
{
	// The key uses IDENTITY generation, so the datastore supplies the value on insert and a new
	// instance holds null until then unless set by hand. Field index 7; it is wrapped in a
	// LongIdentity whenever an object id is built.
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private Long siteId;
	// Indexed as idx_crawldataid, the only declared secondary index, so queries filtering on this
	// column can use it.
	@Persistent
	private Long crawlDataId;//推送数据的id
	@Persistent
	private Long deployId;//推送id
	@Persistent
	private String deployName;
	// Boxed Integer, so it is null until set; nothing in this class increments it or gives it a
	// default.
	@Persistent
	private Integer deployExceptionTimes;//推送异常次数
	@Persistent
	private Boolean isRetry;//是否为重发数据
	@Persistent
	private Date createDate;
	@Persistent
	private Date updateDate;
	@Persistent
	private Long originalUrlId;
	// Stored as one serialized value rather than mapped to columns. Its accessors (index 9)
	// consult the state manager without checking jdoFlags, unlike most other fields.
	@Persistent(serialized = "true")
	private Text json;
	// Overrides the default string mapping with a VARCHAR column declared 3000 characters wide.
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;
	@Persistent
	private String dataDigest;
	@Persistent
	private Integer fetchTimes;
	@Persistent
	private Integer orderIndex;

	// Reads the raw id field without asking the state manager to load it, because jdoGetid has no
	// load check.
	public Long getId()
	{
		return jdoGetid(this);
	}

	// Once a state manager is attached, the write goes through it regardless of jdoFlags, so key
	// changes on a managed object are always seen by the manager.
	public void setId(Long id)
	{
		jdoSetid(this, id);
	}

	public Long getSiteId()
	{
		return jdoGetsiteId(this);
	}

	public void setSiteId(Long siteId)
	{
		jdoSetsiteId(this, siteId);
	}

	public Integer getDeployExceptionTimes()
	{
		return jdoGetdeployExceptionTimes(this);
	}

	public void setDeployExceptionTimes(Integer deployExceptionTimes)
	{
		jdoSetdeployExceptionTimes(this, deployExceptionTimes);
	}

	public Long getCrawlDataId()
	{
		return jdoGetcrawlDataId(this);
	}

	public void setCrawlDataId(Long crawlDataId)
	{
		jdoSetcrawlDataId(this, crawlDataId);
	}

	public Long getDeployId()
	{
		return jdoGetdeployId(this);
	}

	public void setDeployId(Long deployId)
	{
		jdoSetdeployId(this, deployId);
	}

	public Boolean getIsRetry()
	{
		return jdoGetisRetry(this);
	}

	public void setIsRetry(Boolean isRetry)
	{
		jdoSetisRetry(this, isRetry);
	}

	public Long getOriginalUrlId()
	{
		return jdoGetoriginalUrlId(this);
	}

	public void setOriginalUrlId(Long originalUrlId)
	{
		jdoSetoriginalUrlId(this, originalUrlId);
	}

	public String getUrl()
	{
		return jdoGeturl(this);
	}

	public void setUrl(String url)
	{
		jdoSeturl(this, url);
	}

	public String getDataDigest()
	{
		return jdoGetdataDigest(this);
	}

	public void setDataDigest(String dataDigest)
	{
		jdoSetdataDigest(this, dataDigest);
	}

	// Unlike most getters, this one asks the state manager for the payload whenever it is not yet
	// loaded, even when jdoFlags is 0.
	public Text getJson()
	{
		return jdoGetjson(this);
	}

	// The write goes through the state manager whenever one is attached, so replacing the JSON
	// text on a managed object marks it changed even with jdoFlags at 0.
	public void setJson(Text json)
	{
		jdoSetjson(this, json);
	}

	public String getDeployName()
	{
		return jdoGetdeployName(this);
	}

	public void setDeployName(String deployName)
	{
		jdoSetdeployName(this, deployName);
	}

	public Date getCreateDate()
	{
		return jdoGetcreateDate(this);
	}

	public void setCreateDate(Date createDate)
	{
		jdoSetcreateDate(this, createDate);
	}

	public Date getUpdateDate()
	{
		return jdoGetupdateDate(this);
	}

	public void setUpdateDate(Date updateDate)
	{
		jdoSetupdateDate(this, updateDate);
	}

	public Integer getFetchTimes()
	{
		return jdoGetfetchTimes(this);
	}

	public void setFetchTimes(Integer fetchTimes)
	{
		jdoSetfetchTimes(this, fetchTimes);
	}

	public Integer getOrderIndex()
	{
		return jdoGetorderIndex(this);
	}

	public void setOrderIndex(Integer orderIndex)
	{
		jdoSetorderIndex(this, orderIndex);
	}

	// Returns the same raw id as getId, so a new object returns null until the datastore assigns a
	// key.
	@Override
    public Object primaryKey()
    {
	    return jdoGetid(this);
    }
	
	// Null while the object is unmanaged; all lifecycle queries below return null or false in that
	// case. Set by jdoReplaceStateManager or jdoNewInstance and cleared in clones.
	protected transient javax.jdo.spi.StateManager jdoStateManager;
	// 0 means accessors touch fields directly. Attaching a state manager sets it to 1, and
	// jdoReplaceFlags may later replace it. Reads are mediated only when it is above 0, writes
	// when it is non-zero, so a negative value would mediate writes but not reads.
	protected transient byte jdoFlags;
	// One entry per managed field in jdoFieldNames order, registered with JDOImplHelper in the
	// static block.
	private static final byte[] jdoFieldFlags;
	private static final Class jdoPersistenceCapableSuperclass;
	private static final Class[] jdoFieldTypes;
	private static final String[] jdoFieldNames;
	// Always 0 here, since the class has no persistence-capable superclass; field indices
	// therefore start at 0.
	private static final int jdoInheritedFieldCount;

	// Fills the key field of a consumer from a LongIdentity oid. Index 7 is the id slot in the
	// alphabetical field table, so renaming or adding fields that sort before "id" would shift it.
	public void jdoCopyKeyFieldsFromObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer fc, Object oid)
	{
		if (fc == null)
			throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
		// A null oid also fails this instanceof test and is reported as a ClassCastException, not
		// an IllegalArgumentException.
		if (!(oid instanceof javax.jdo.identity.LongIdentity))
			throw new ClassCastException("oid is not instanceof javax.jdo.identity.LongIdentity");
		javax.jdo.identity.LongIdentity k = (javax.jdo.identity.LongIdentity) oid;
		fc.storeObjectField(7, k.getKey());
	}

	// Writes the key straight into the id field, bypassing jdoSetid, so no state manager sees the
	// assignment. jdoNewInstance relies on this while building a hollow instance.
	protected void jdoCopyKeyFieldsFromObjectId(Object oid)
	{
		if (!(oid instanceof javax.jdo.identity.LongIdentity))
			throw new ClassCastException("key class is not javax.jdo.identity.LongIdentity or null");
		javax.jdo.identity.LongIdentity o = (javax.jdo.identity.LongIdentity) oid;
		id = o.getKey();
	}

	// The identity is a single Long wrapped in LongIdentity, so the key cannot be copied out into
	// an existing id object. Callers must build one with jdoNewObjectIdInstance instead.
	public void jdoCopyKeyFieldsToObjectId(Object oid)
	{
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	// Refused for the same single-key identity reason as the one-argument form.
	public void jdoCopyKeyFieldsToObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier fs, Object oid)
	{
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	// Returns null for a transient object; the id is only available once the state manager tracks
	// it.
	public final Object jdoGetObjectId()
	{
		return jdoStateManager != null ? jdoStateManager.getObjectId(this) : null;
	}

	public final Object jdoGetVersion()
	{
		return jdoStateManager != null ? jdoStateManager.getVersion(this) : null;
	}

	// Lets an attached state manager prepare the object before Java serialization; it does nothing
	// when the object is unmanaged.
	protected final void jdoPreSerialize()
	{
		if (jdoStateManager != null)
			jdoStateManager.preSerialize(this);
	}

	public final PersistenceManager jdoGetPersistenceManager()
	{
		return jdoStateManager != null ? jdoStateManager.getPersistenceManager(this) : null;
	}

	public final Object jdoGetTransactionalObjectId()
	{
		return jdoStateManager != null ? jdoStateManager.getTransactionalObjectId(this) : null;
	}

	public final boolean jdoIsDeleted()
	{
		return jdoStateManager != null ? jdoStateManager.isDeleted(this) : false;
	}

	public final boolean jdoIsDirty()
	{
		return jdoStateManager != null ? jdoStateManager.isDirty(this) : false;
	}

	public final boolean jdoIsNew()
	{
		return jdoStateManager != null ? jdoStateManager.isNew(this) : false;
	}

	public final boolean jdoIsPersistent()
	{
		return jdoStateManager != null ? jdoStateManager.isPersistent(this) : false;
	}

	public final boolean jdoIsTransactional()
	{
		return jdoStateManager != null ? jdoStateManager.isTransactional(this) : false;
	}

	// Ignored when unmanaged. Otherwise the named field is reported as changed so it is written
	// even if the change bypassed the setters.
	public void jdoMakeDirty(String fieldName)
	{
		if (jdoStateManager != null)
			jdoStateManager.makeDirty(this, fieldName);
	}

	// Builds the identity from the current id field. On an object not yet assigned a key, id is
	// still null.
	public Object jdoNewObjectIdInstance()
	{
		return new javax.jdo.identity.LongIdentity(getClass(), id);
	}

	// A String key such as "42" goes to the String-parsing constructor. Any other type is cast to
	// Long, so passing an Integer throws ClassCastException rather than being converted.
	public Object jdoNewObjectIdInstance(Object key)
	{
		if (key == null)
			throw new IllegalArgumentException("key is null");
		if (key instanceof String)
			return new javax.jdo.identity.LongIdentity(getClass(), (String) key);
		else
			return new javax.jdo.identity.LongIdentity(getClass(), (Long) key);
	}

	// Hands field values to the state manager from the last index down to the first. An empty
	// array does nothing; a null array is rejected.
	public final void jdoProvideFields(int indices[])
	{
		if (indices == null)
			throw new IllegalArgumentException("argment is null");
		// Starting at length minus 1 means a zero-length array gives -1 and the guarded do-while
		// never runs.
		int i = indices.length - 1;
		if (i >= 0)
			do
				jdoProvideField(indices[i]);
			while (--i >= 0);
	}

	// Unlike jdoProvideFields, this walks the indices from first to last, so for {0, 7}
	// crawlDataId is replaced before id.
	public final void jdoReplaceFields(int indices[])
	{
		if (indices == null)
			throw new IllegalArgumentException("argument is null");
		int count = indices.length;
		if (count > 0)
		{
			int ii = 0;
			do
				jdoReplaceField(indices[ii]);
			while (++ii < count);
		}
	}

	// Lets the state manager decide whether accessors mediate reads and writes. Does nothing when
	// unmanaged.
	public final void jdoReplaceFlags()
	{
		if (jdoStateManager != null)
			jdoFlags = jdoStateManager.replacingFlags(this);
	}

	// Synchronized so two threads cannot attach different managers at once. An existing manager
	// decides what replaces it, and may return null to detach the object.
	public final synchronized void jdoReplaceStateManager(javax.jdo.spi.StateManager sm)
	{
		if (jdoStateManager != null)
			jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
		else
		{
			// A first attachment must pass the JDOImplHelper authorization check before the
			// manager is stored.
			javax.jdo.spi.JDOImplHelper.checkAuthorizedStateManager(sm);
			jdoStateManager = sm;
			// Setting 1 makes every accessor route through the new manager until jdoReplaceFlags
			// changes it.
			jdoFlags = 1;
		}
	}

	// Always false: this class keeps no detached state, so detached handling never applies to it.
	public boolean jdoIsDetached()
	{
		return false;
	}

	// Factory used by the JDO runtime: the new object is already managed (flags 1) with no fields
	// loaded, so the first getter call triggers loading through sm.
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm)
	{
		Crawler_CrawlDataDeployTable result = new Crawler_CrawlDataDeployTable();
		result.jdoFlags = 1;
		result.jdoStateManager = sm;
		return result;
	}

	// Same as the one-argument form, but also fills id from oid. A non-LongIdentity oid throws
	// ClassCastException before the object is returned.
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object oid)
	{
		Crawler_CrawlDataDeployTable result = new Crawler_CrawlDataDeployTable();
		result.jdoFlags = 1;
		result.jdoStateManager = sm;
		// Uses the protected copy, which writes id directly; going through jdoSetid here would
		// call sm.setObjectField on an object whose fields are not yet loaded.
		result.jdoCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	// Pulls a new value for one field from the state manager; the case numbers must match
	// jdoFieldNames order. The three String fields (2, 5, 14) use replacingStringField, all others
	// replacingObjectField with a cast.
	public void jdoReplaceField(int index)
	{
		if (jdoStateManager == null)
			throw new IllegalStateException("state manager is null");
		switch (index)
		{
		case 0:
			crawlDataId = (Long) jdoStateManager.replacingObjectField(this, index);
			break;

		case 1:
			createDate = (Date) jdoStateManager.replacingObjectField(this, index);
			break;

		case 2:
			dataDigest = jdoStateManager.replacingStringField(this, index);
			break;

		case 3:
			deployExceptionTimes = (Integer) jdoStateManager.replacingObjectField(this, index);
			break;

		case 4:
			deployId = (Long) jdoStateManager.replacingObjectField(this, index);
			break;

		case 5:
			deployName = jdoStateManager.replacingStringField(this, index);
			break;

		case 6:
			fetchTimes = (Integer) jdoStateManager.replacingObjectField(this, index);
			break;

		case 7:
			id = (Long) jdoStateManager.replacingObjectField(this, index);
			break;

		case 8:
			isRetry = (Boolean) jdoStateManager.replacingObjectField(this, index);
			break;

		case 9:
			json = (Text) jdoStateManager.replacingObjectField(this, index);
			break;

		case 10:
			orderIndex = (Integer) jdoStateManager.replacingObjectField(this, index);
			break;

		case 11:
			originalUrlId = (Long) jdoStateManager.replacingObjectField(this, index);
			break;

		case 12:
			siteId = (Long) jdoStateManager.replacingObjectField(this, index);
			break;

		case 13:
			updateDate = (Date) jdoStateManager.replacingObjectField(this, index);
			break;

		case 14:
			url = jdoStateManager.replacingStringField(this, index);
			break;

		// Any index outside 0 to 14, for example 15 or -1, fails here instead of silently doing
		// nothing.
		default:
			throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(index).toString());
		}
	}

	// Mirror of jdoReplaceField: pushes the current raw value of one field to the state manager,
	// read directly and not through the accessors, so providing a field never triggers a load.
	public void jdoProvideField(int index)
	{
		if (jdoStateManager == null)
			throw new IllegalStateException("state manager is null");
		switch (index)
		{
		case 0:
			jdoStateManager.providedObjectField(this, index, crawlDataId);
			break;

		case 1:
			jdoStateManager.providedObjectField(this, index, createDate);
			break;

		case 2:
			jdoStateManager.providedStringField(this, index, dataDigest);
			break;

		case 3:
			jdoStateManager.providedObjectField(this, index, deployExceptionTimes);
			break;

		case 4:
			jdoStateManager.providedObjectField(this, index, deployId);
			break;

		case 5:
			jdoStateManager.providedStringField(this, index, deployName);
			break;

		case 6:
			jdoStateManager.providedObjectField(this, index, fetchTimes);
			break;

		case 7:
			jdoStateManager.providedObjectField(this, index, id);
			break;

		case 8:
			jdoStateManager.providedObjectField(this, index, isRetry);
			break;

		case 9:
			jdoStateManager.providedObjectField(this, index, json);
			break;

		case 10:
			jdoStateManager.providedObjectField(this, index, orderIndex);
			break;

		case 11:
			jdoStateManager.providedObjectField(this, index, originalUrlId);
			break;

		case 12:
			jdoStateManager.providedObjectField(this, index, siteId);
			break;

		case 13:
			jdoStateManager.providedObjectField(this, index, updateDate);
			break;

		case 14:
			jdoStateManager.providedStringField(this, index, url);
			break;

		default:
			throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(index).toString());
		}
	}

	// Copies one raw field value from another instance of this class without notifying any state
	// manager; object values such as dates and json are shared, not duplicated.
	protected final void jdoCopyField(Crawler_CrawlDataDeployTable obj, int index)
	{
		switch (index)
		{
		case 0:
			crawlDataId = obj.crawlDataId;
			break;

		case 1:
			createDate = obj.createDate;
			break;

		case 2:
			dataDigest = obj.dataDigest;
			break;

		case 3:
			deployExceptionTimes = obj.deployExceptionTimes;
			break;

		case 4:
			deployId = obj.deployId;
			break;

		case 5:
			deployName = obj.deployName;
			break;

		case 6:
			fetchTimes = obj.fetchTimes;
			break;

		case 7:
			id = obj.id;
			break;

		case 8:
			isRetry = obj.isRetry;
			break;

		case 9:
			json = obj.json;
			break;

		case 10:
			orderIndex = obj.orderIndex;
			break;

		case 11:
			originalUrlId = obj.originalUrlId;
			break;

		case 12:
			siteId = obj.siteId;
			break;

		case 13:
			updateDate = obj.updateDate;
			break;

		case 14:
			url = obj.url;
			break;

		default:
			throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(index).toString());
		}
	}

	// Copies the listed fields from another managed instance; both must share the same state
	// manager. A null index array throws IllegalStateException here, unlike the
	// IllegalArgumentException in the provide and replace methods.
	public void jdoCopyFields(Object obj, int indices[])
	{
		if (jdoStateManager == null)
			throw new IllegalStateException("state manager is null");
		if (indices == null)
			throw new IllegalStateException("fieldNumbers is null");
		if (!(obj instanceof Crawler_CrawlDataDeployTable))
		{
			throw new IllegalArgumentException("object is not an object of type com.evsaro.crawler.model.Crawler_CrawlDataDeployTable");
		} else
		{
			Crawler_CrawlDataDeployTable other = (Crawler_CrawlDataDeployTable) obj;
			// Compared by reference, so two instances each with a distinct but equivalent manager
			// are still rejected.
			if (jdoStateManager != other.jdoStateManager)
				throw new IllegalArgumentException("state managers do not match");
			// Copies from the last index to the first, the same order as jdoProvideFields.
			int i = indices.length - 1;
			if (i >= 0)
				do
					jdoCopyField(other, indices[i]);
				while (--i >= 0);
			return;
		}
	}

	// The array position of each name is that field's index everywhere in this class, e.g.
	// position 7 is "id" and 14 is "url". Inserting a field here means renumbering every switch
	// and accessor.
	private static final String[] __jdoFieldNamesInit()
	{
	    return (new String[] 
	    {
			"crawlDataId", "createDate", "dataDigest", "deployExceptionTimes", "deployId", "deployName", "fetchTimes", "id", "isRetry", "json", "orderIndex", "originalUrlId"
			, "siteId", "updateDate", "url"
	    });
	}

	// Parallel to jdoFieldNames: position 9 is Text for json, positions 2, 5 and 14 are String. A
	// class that cannot be loaded surfaces as NoClassDefFoundError during static initialization.
	private static final Class[] __jdoFieldTypesInit()
	{
	    return (new Class[] 
	    {
			___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.Boolean"), ___jdo$loadClass("com.evsaro.common.datastore.Text"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Long")
			, ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.String")
	    });
	}

	// Parallel to jdoFieldNames. The id slot (position 7) and json slot (position 9) differ from
	// the other thirteen, in step with their accessors skipping the jdoFlags test.
	private static final byte[] __jdoFieldFlagsInit()
	{
	    return (new byte[] 
	    {
	        21, 21, 21, 21, 21, 21, 21, 24, 21, 26, 
	        21, 21, 21, 21, 21
	    });
	}

	protected static int __jdoGetInheritedFieldCount()
	{
	    return 0;
	}

	// Must equal the length of the three tables above and the number of switch cases, 0 to 14.
	protected static int jdoGetManagedFieldCount()
	{
	    return 15;
	}

	// Null because the class extends Object, matching the zero inherited field count.
	private static Class __jdoPersistenceCapableSuperclassInit()
	{
	    return null;
	}

	// Turns a checked ClassNotFoundException into an Error so it can be used inside array
	// initializers and the static block.
	public static Class ___jdo$loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	// Order matters: the three tables, the inherited count and the superclass must be set before
	// registerClass reads them, because the static finals are still null until assigned.
	static
	{
		jdoFieldNames = __jdoFieldNamesInit();
		jdoFieldTypes = __jdoFieldTypesInit();
		jdoFieldFlags = __jdoFieldFlagsInit();
		jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
		jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
		// Registers this class's metadata and a prototype instance with JDOImplHelper, which the
		// runtime can use to call jdoNewInstance without reflection. Creating that instance inside
		// the static block is fine because the tables are already assigned.
		javax.jdo.spi.JDOImplHelper.registerClass(___jdo$loadClass("com.evsaro.crawler.model.Crawler_CrawlDataDeployTable"), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new Crawler_CrawlDataDeployTable());
	}

	// Shallow clone with the management state cleared, so the copy starts unmanaged (flags 0, no
	// state manager) while sharing the field values.
	private Object jdoSuperClone() throws CloneNotSupportedException
	{
		Crawler_CrawlDataDeployTable o = (Crawler_CrawlDataDeployTable) super.clone();
		o.jdoFlags = 0;
		o.jdoStateManager = null;
		return o;
	}

	private static Long jdoGetcrawlDataId(Crawler_CrawlDataDeployTable obj)
	{
		// Read path used by most fields: only when flags are above 0, a manager is attached and
		// field 0 is not loaded does the manager supply the value. Example: a hollow object from
		// jdoNewInstance has flags 1 and nothing loaded, so getCrawlDataId asks the manager. After
		// a clone, flags are 0 and the raw field is returned.
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 0))
			return (Long) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 0, ((Crawler_CrawlDataDeployTable) (obj)).crawlDataId);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).crawlDataId;
	}

	private static void jdoSetcrawlDataId(Crawler_CrawlDataDeployTable obj, Long val)
	{
		// Write path used by most fields: with flags non-zero and a manager attached, the manager
		// receives both old and new values so it can record the change. Otherwise the field is
		// assigned directly.
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 0, ((Crawler_CrawlDataDeployTable) (obj)).crawlDataId, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).crawlDataId = val;
	}

	private static Date jdoGetcreateDate(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 1))
			return (Date) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 1, ((Crawler_CrawlDataDeployTable) (obj)).createDate);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).createDate;
	}

	private static void jdoSetcreateDate(Crawler_CrawlDataDeployTable obj, Date val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 1, ((Crawler_CrawlDataDeployTable) (obj)).createDate, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).createDate = val;
	}

	private static String jdoGetdataDigest(Crawler_CrawlDataDeployTable obj)
	{
		// String fields use the String-specific state manager calls, so no cast is needed on the
		// returned value.
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 2))
			return ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getStringField(obj, 2, ((Crawler_CrawlDataDeployTable) (obj)).dataDigest);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).dataDigest;
	}

	private static void jdoSetdataDigest(Crawler_CrawlDataDeployTable obj, String val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setStringField(obj, 2, ((Crawler_CrawlDataDeployTable) (obj)).dataDigest, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).dataDigest = val;
	}

	private static Integer jdoGetdeployExceptionTimes(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 3))
			return (Integer) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 3, ((Crawler_CrawlDataDeployTable) (obj)).deployExceptionTimes);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).deployExceptionTimes;
	}

	private static void jdoSetdeployExceptionTimes(Crawler_CrawlDataDeployTable obj, Integer val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 3, ((Crawler_CrawlDataDeployTable) (obj)).deployExceptionTimes, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).deployExceptionTimes = val;
	}

	private static Long jdoGetdeployId(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 4))
			return (Long) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 4, ((Crawler_CrawlDataDeployTable) (obj)).deployId);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).deployId;
	}

	private static void jdoSetdeployId(Crawler_CrawlDataDeployTable obj, Long val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 4, ((Crawler_CrawlDataDeployTable) (obj)).deployId, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).deployId = val;
	}

	private static String jdoGetdeployName(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 5))
			return ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getStringField(obj, 5, ((Crawler_CrawlDataDeployTable) (obj)).deployName);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).deployName;
	}

	private static void jdoSetdeployName(Crawler_CrawlDataDeployTable obj, String val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setStringField(obj, 5, ((Crawler_CrawlDataDeployTable) (obj)).deployName, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).deployName = val;
	}

	private static Integer jdoGetfetchTimes(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 6))
			return (Integer) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 6, ((Crawler_CrawlDataDeployTable) (obj)).fetchTimes);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).fetchTimes;
	}

	private static void jdoSetfetchTimes(Crawler_CrawlDataDeployTable obj, Integer val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 6, ((Crawler_CrawlDataDeployTable) (obj)).fetchTimes, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).fetchTimes = val;
	}

	// No load check: the key field is expected to be present whenever the object exists, so it is
	// returned as stored.
	private static Long jdoGetid(Crawler_CrawlDataDeployTable obj)
	{
		return ((Crawler_CrawlDataDeployTable) (obj)).id;
	}

	// Unlike the other setters, the jdoFlags test is skipped, so any attached manager sees key
	// writes.
	private static void jdoSetid(Crawler_CrawlDataDeployTable obj, Long val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 7, ((Crawler_CrawlDataDeployTable) (obj)).id, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).id = val;
	}

	private static Boolean jdoGetisRetry(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 8))
			return (Boolean) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 8, ((Crawler_CrawlDataDeployTable) (obj)).isRetry);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).isRetry;
	}

	private static void jdoSetisRetry(Crawler_CrawlDataDeployTable obj, Boolean val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 8, ((Crawler_CrawlDataDeployTable) (obj)).isRetry, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).isRetry = val;
	}

	// Only the manager's presence and the loaded state are tested. On a managed object whose flags
	// are 0, an unloaded json is still fetched here.
	private static Text jdoGetjson(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 9))
			return (Text) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 9, ((Crawler_CrawlDataDeployTable) (obj)).json);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).json;
	}

	// Also skips the flags test, so with a manager attached every json write is reported even when
	// flags are 0.
	private static void jdoSetjson(Crawler_CrawlDataDeployTable obj, Text val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 9, ((Crawler_CrawlDataDeployTable) (obj)).json, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).json = val;
	}

	private static Integer jdoGetorderIndex(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 10))
			return (Integer) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 10, ((Crawler_CrawlDataDeployTable) (obj)).orderIndex);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).orderIndex;
	}

	private static void jdoSetorderIndex(Crawler_CrawlDataDeployTable obj, Integer val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 10, ((Crawler_CrawlDataDeployTable) (obj)).orderIndex, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).orderIndex = val;
	}

	private static Long jdoGetoriginalUrlId(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 11))
			return (Long) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 11, ((Crawler_CrawlDataDeployTable) (obj)).originalUrlId);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).originalUrlId;
	}

	private static void jdoSetoriginalUrlId(Crawler_CrawlDataDeployTable obj, Long val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 11, ((Crawler_CrawlDataDeployTable) (obj)).originalUrlId, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).originalUrlId = val;
	}

	private static Long jdoGetsiteId(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 12))
			return (Long) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 12, ((Crawler_CrawlDataDeployTable) (obj)).siteId);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).siteId;
	}

	private static void jdoSetsiteId(Crawler_CrawlDataDeployTable obj, Long val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 12, ((Crawler_CrawlDataDeployTable) (obj)).siteId, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).siteId = val;
	}

	private static Date jdoGetupdateDate(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 13))
			return (Date) ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getObjectField(obj, 13, ((Crawler_CrawlDataDeployTable) (obj)).updateDate);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).updateDate;
	}

	private static void jdoSetupdateDate(Crawler_CrawlDataDeployTable obj, Date val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setObjectField(obj, 13, ((Crawler_CrawlDataDeployTable) (obj)).updateDate, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).updateDate = val;
	}

	// The url field holds index 14, the last slot, and matches the final entry in each table and
	// switch.
	private static String jdoGeturl(Crawler_CrawlDataDeployTable obj)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags > 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null && !((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.isLoaded(obj, 14))
			return ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.getStringField(obj, 14, ((Crawler_CrawlDataDeployTable) (obj)).url);
		else
			return ((Crawler_CrawlDataDeployTable) (obj)).url;
	}

	// Same flag-gated write path as the other String fields, through setStringField with index 14.
	private static void jdoSeturl(Crawler_CrawlDataDeployTable obj, String val)
	{
		if (((Crawler_CrawlDataDeployTable) (obj)).jdoFlags != 0 && ((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager != null)
			((Crawler_CrawlDataDeployTable) (obj)).jdoStateManager.setStringField(obj, 14, ((Crawler_CrawlDataDeployTable) (obj)).url, val);
		else
			((Crawler_CrawlDataDeployTable) (obj)).url = val;
	}
}
