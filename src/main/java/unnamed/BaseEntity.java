package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.Serializable;

public abstract class BaseEntity extends BaseDaoEnabled implements Serializable {

    /**
     * id is the generated database key. serverId maps to the JSON key "id", so it is separate from
     * this integer.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String localId;

    @DatabaseField
    @Expose
    @SerializedName("id")
    public String serverId;

    public int getId() {
        return id;
    }

    public String getLocalId() {
        return localId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
