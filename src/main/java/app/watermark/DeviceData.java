package app.watermark;

/**
 * A plain mutable holder with no validation. Numeric fields read as 0 and strings as null until
 * they are set.
 */
public class DeviceData {
    private int capacity;
    /**
     * The ratio is stored and returned unchanged, with no range check.
     */
    private double ratio;
    private int offset;
    private int count;

    private String name;
    private int type;
    private int subType;

    private String url;
    private String host;
    /**
     * The port is kept as a String, exactly as given, and is never parsed as a number.
     */
    private String port;
    private String ip;
    private String path;

    private String password;
    private String token;
    private String deviceId;
    private String label;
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
}
