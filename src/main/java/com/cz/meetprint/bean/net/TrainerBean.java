package com.cz.meetprint.bean.net;

import java.io.Serializable;

/**
 * 培训师信息，UserInforUtils.storeChangedUserIn 以 JSON 保存；目前没有读取的字段
 */
public class TrainerBean implements Serializable {
}
