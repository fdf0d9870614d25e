/*
 * Thread that sends the reporter's countUrl request, so the blocking HTTP call runs off the thread
 * that created the reporter.
 */
package com.tormeren.startup;

class CountReportThread extends Thread{
	final DeviceReporter deviceReporter;
	
	CountReportThread(DeviceReporter deviceReporter){
		super();
		this.deviceReporter = deviceReporter;		
	}
    @Override
    public void run(){
    	deviceReporter.requestUrl(deviceReporter.countUrl);
    }	
}
