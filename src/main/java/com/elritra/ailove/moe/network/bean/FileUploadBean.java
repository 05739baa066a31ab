package com.elritra.ailove.moe.network.bean;

/**
 * /api/uploadFileV2 的返回: {"code":1,"msg":"...","path":"u/xxx.jpg"}。code 1 为成功，path 是文件在服务器上的路径
 * (turn it into a URL with MConstant.getImgUrl and friends).
 */
public class FileUploadBean {

    private int code;
    private String msg;
    private String path;

    public FileUploadBean(int code, String msg, String path) {
        this.code = code;
        this.msg = msg;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
