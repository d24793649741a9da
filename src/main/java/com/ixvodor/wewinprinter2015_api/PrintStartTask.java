/*
 * Renders a job's pages one at a time on a worker thread. Between pages it checks the helper's
 * flags, so the loop can be cancelled or held.
 */
package com.ixvodor.wewinprinter2015_api;

class PrintStartTask implements Runnable {
	
	final ixvodorPrinterOperateHelper.PrintJob owner;
	
	PrintStartTask(ixvodorPrinterOperateHelper.PrintJob owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.helper.getJobs() == null || owner.helper.getJobs().size() <= 0) {
			return;
		}
		
		owner.helper.setReady(false);
		owner.helper.setCutter(false);
		
		for (int i = 0; i < owner.helper.getJobs().size(); i++) {
			try {
				// If the ready flag becomes true during the loop, the run is cancelled: queued
				// jobs and batches are dropped and the done count is zeroed.
				if (owner.helper.isReady()) {
					owner.helper.getJobs().clear();
					owner.helper.dotBatches.clear();
					owner.setDone(0);
					break;
				}
				
				while (owner.helper.isCutter()) {
					Thread.sleep(500);
				}
				
				owner.renderPage(i);
			}
			catch (Exception e) {
				System.out.println("启动线程失败，原因：" + e.getMessage());
			}
		}
	}
	
}
