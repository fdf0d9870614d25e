/*
 * Thread that sends the reporter's deviceUrl request; reportDevice sets that URL just before it
 * starts this thread.
 */
package com.tormeren.startup;

class DeviceReportThread extends Thread{
	final DeviceReporter deviceReporter;
	DeviceReportThread(DeviceReporter deviceReporter){
		super();
		this.deviceReporter = deviceReporter;
	}
	@Override
	public void run(){
		deviceReporter.requestUrl(deviceReporter.deviceUrl);
	}
}
