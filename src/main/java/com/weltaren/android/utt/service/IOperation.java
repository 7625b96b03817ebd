/*
 * Single entry point that each push-tag handler implements and BaseOperation calls.
 */
package com.weltaren.android.utt.service;

/**
 * 处理接收到的消息
 */
public interface IOperation {
	public void operate();
}
