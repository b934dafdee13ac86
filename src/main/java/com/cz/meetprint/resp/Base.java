package com.cz.meetprint.resp;

import java.io.Serializable;

/**
 * 返回数据的基类
 */
public class Base implements Serializable {
}
