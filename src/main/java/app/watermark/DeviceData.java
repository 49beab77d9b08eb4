/*
 * Plain data holder: private fields with setters and getters, and no logic or checks. Values are
 * stored and returned exactly as given. The watermark group at the end has setters only, so within
 * this class those values can be written but not read back.
 */
package app.watermark;

public class DeviceData {
    /**
     * Numeric fields start at 0 (ratio at 0.0) until set, and nothing here checks ranges or signs.
     */
    private int capacity;
    private double ratio;
    private int offset;
    private int count;

    /**
     * name and label are separate fields with their own setters and getters; setting one never
     * changes the other.
     */
    private String name;
    private int type;
    private int subType;

    /**
     * Connection values are all Strings, port included, so a port is kept as text such as "8080"
     * and any caller needing a number must parse it.
     */
    private String url;
    private String host;
    private String port;
    private String ip;
    private String path;

    /**
     * password and token are held in plain fields and returned by the getters exactly as stored.
     */
    private String password;
    private String token;
    private String deviceId;
    private String label;
    /**
     * level starts at 0 until setLevel is called.
     */
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount(){
        return count;
    }

    public String getPath() {
        return path;
    }

    public int getOffset(){
        return offset;
    }

    public int getType() {
        return type;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getName(){
        return name;
    }

    public int getSubType(){
        return subType;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getRatio() {
        return ratio;
    }

    public String getLabel(){
        return label;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public int getLevel() {
        return level;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setHost(String host) {
        this.host = host;
    }

    // Watermark fields copied from the server's watermark info (MainActivity.saveWatermarkInfo).
    private String watermarkId;
    /**
     * These ints start at 0 and clarityLevel at 0.0 until their setters run.
     */
    private int platType;
    private int systemType;
    private int watermarkType;
    private double clarityLevel;
    private int angle;
    /**
     * colour is kept as a String, unlike the int colors Watermark uses, so turning it into a color
     * value is left to the caller.
     */
    private String colour;
    private String content;
    private int size;
    /**
     * timesOpened is stored as given; nothing in this class counts or increments it.
     */
    private int timesOpened;
    private String organizationName;
    private String userName;
    private String userId;

    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public void setWatermarkType(int watermarkType) {
        this.watermarkType = watermarkType;
    }

    public void setClarityLevel(double clarityLevel) {
        this.clarityLevel = clarityLevel;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimesOpened(int timesOpened) {
        this.timesOpened = timesOpened;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
