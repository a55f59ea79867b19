package com.mellario.appstore.data.control;

/**
 * Data loading result listener
 *
 * @param <T> - the data class.
 */
public interface IDataListener<T> {
    /**
     * 加载数据
     * @throws Exception if there are any errors
     * @return 加载的数据
     */
    T load() throws Exception;

    /**
     * 加载数据生功
     *
     * @param data the loaded data
     * @param executed if load complete without error
     */
    void onSuccess(T data, boolean executed);

    /**
     * 加载数据失败
     *
     * @param throwable error occurred.
     */
    void onError(Throwable throwable);
}
