package cn.xiaoneng.ifly;

/**
 * 讯飞 View 层接口
 *
 */
public interface IFlyView {

    /**
     * 显示 初始化错误信息
     * @param errorCode
     */
    void onInit(int errorCode);

    /**
     * 录音 开始说话
     */
    void onBeginOfSpeech();

    /**
     * 录音 停止说话
     */
    void onEndOfSpeech();

    /**
     * 结果
     * @param result 结果
     * @param isLastResult 是否最后一个结果
     */
    void onResult(String result, boolean isLastResult);

    /**
     *  音量变化
     * @param volume
     */
    void onVolumeChanged(int volume);

    void onLost();

    /**
     * 显示 读取错误信息
     * @param code
     */
    void onError(int code);

    /**
     * 讯飞相关View销毁
     */
    void onIFlyDestroy();

}
