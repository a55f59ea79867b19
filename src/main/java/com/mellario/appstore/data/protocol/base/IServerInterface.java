package com.mellario.appstore.data.protocol.base;

// 服务器接口
public interface IServerInterface {
}
