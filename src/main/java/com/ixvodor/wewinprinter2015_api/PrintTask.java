/*
 * Sends queued label pages to a connected printer on its own thread. It first waits briefly for
 * the connection. Unless the connection info starts with "p1200", it checks the printer status and
 * the handshake name, and it may send a margin frame. For each page it waits until the render side
 * has raised the job's done count, polls the printer until it is ready, and sends every image
 * block of the first queued batch as a header frame plus a data frame. An end frame then closes
 * the page. Most failures post a numeric code to helper.handler and call resetState.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

class PrintTask implements Runnable {
	
	final ixvodorPrinterOperateHelper helper;
	
	PrintTask(ixvodorPrinterOperateHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		try {
			// Without a connection helper there is nothing to send to, so state is reset and no
			// handler message is posted.
			if (helper.connectionHelper == null) {
				helper.resetState();
				return;
			}
			
			// Allows ten checks about 10 ms apart, roughly 100 ms in all, before telling the user
			// to check the connection mode.
			int times = 0;
			while (!helper.connectionHelper.isConnected()) {
				if (times >= 10) {
					MessageUtil.showToast(helper.isChinese() ? "请检查当前打印连接模式！" : "Please check the current print mode of connection!", helper.contextRef.get());
					helper.resetState();
					return;
				}
				times++;
				try {
					Thread.sleep(10);
				} catch (Exception e) {};
			}
			
			// An empty job list is reported with code 14 before any command reaches the printer.
			if (helper.getJobs().size() == 0) {
				helper.handler.sendEmptyMessage(14);
				helper.resetState();
				return;
			}
			
			// Connection info starting with "p1200" skips both the status check and the handshake.
			if (!helper.getConnectionInfo().toLowerCase(Locale.US).startsWith("p1200")) {
				byte[] data = helper.buildCommand(ixvodorPrinterOperateAPI.OperateCommand.operateCheck, 0);
				// Only a reply of at least four bytes whose third byte is 0xA1 is inspected; any
				// other reply falls through to the margin step.
				if (data != null && data.length >= 4) {
					if (data[2] == (byte)0xA1) {
						if (data[3] != 0x00) {
							int msg;
							if (helper.getConnectionInfo().toLowerCase(Locale.US).startsWith("p30")) {
								// A nonzero fourth byte is a fault. The code mapping differs when
								// the connection info starts with "p30", and unlisted values fall
								// back to 5.
								switch (data[3]) {
									case 0x01:
										msg = 17;
										break;
									case 0x02:
										msg = 18;
										break;
									case 0x03:
										msg = 15;
										break;
									case 0x04:
										msg = 19;
										break;
									case 0x05:
										msg = 20;
										break;
									case 0x06:
										msg = 6;
										break;
									case 0x07:
										msg = 21;
										break;
									default:
										msg = 5;
										break;
								}
							}
							else {
								switch (data[3]) {
									case 0x01:
										msg = 6;
										break;
									case 0x02:
										msg = 7;
										break;
									case 0x03:
										msg = 8;
										break;
									case 0x04:
										msg = 9;
										break;
									case 0x05:
										msg = 10;
										break;
									case 0x08:
										msg = 22;
										break;
									default:
										msg = 5;
										break;
								}
							}
							
							helper.handler.sendEmptyMessage(msg);
							helper.resetState();
							return;
						}
						else {
							// A clean status leads to the handshake, whose reply is only used when
							// it is exactly 26 bytes long.
							data = helper.buildCommand(ixvodorPrinterOperateAPI.OperateCommand.operateShakeHand, 0);
							if (data != null && data.length == 26) {
								// Byte 5 gives the length of the name text that starts at byte 6;
								// a value of 0xFF there skips both the name and status checks.
								if (data[5] != (byte)0xFF) {
									byte[] test = new byte[data[5] & 0xff];
									for (int i = 0; i < test.length; i++) {
										test[i] = data[i + 6];
									}
									String text = HexUtils.decodeHex(HexUtils.bytesToHex(test));
									// The reported name must contain helper.getContent(), ignoring
									// case, or code 16 is posted.
									if (text.toLowerCase(Locale.US).toLowerCase(Locale.US).indexOf(helper.getContent().toLowerCase(Locale.US)) < 0) {
										helper.handler.sendEmptyMessage(16);
										helper.resetState();
										return;
									}
									else {
										// Byte 20 is the low half and byte 21 the high half, so
										// 0x10 and 0x02 give 0x0210, which is 528; a status of
										// zero posts code 15.
										int status = (data[20] & 0xff) | ((data[21] << 8) & 0xff00); 
										if (status == 0) {
											helper.handler.sendEmptyMessage(15);
											helper.resetState();
											return;
										}
									}
								}
							}
						}
					}
				}
			}
			
			// A negative margin value skips this frame. The length sent is the page height when
			// the margin offset is 0 or 2 and the width otherwise, the same rule the status
			// timeout uses.
			if (helper.getMarginBits() >= 0) {
				byte[] send = new byte[8];
				send[0] = (byte)0x66;
				send[1] = (byte)0x08;
				send[2] = (byte)0xA7;
				
				int val;
				if (helper.getMarginOffset() == 0 || helper.getMarginOffset() == 2) {
					val = helper.getPageHeight();
				}
				else {
					val = helper.getPageWidth();
				}
				
				byte[] temp = HexUtils.hexToPackedBytes(HexUtils.intToHex(val));
				// Every two-byte field is filled this way: values above 255 take both packed bytes
				// in reverse order, and smaller values take the single byte followed by a zero.
				if (val > 255) {
					send[3] = temp[1];
					send[4] = temp[0];
				}
				else {
					send[3] = temp[0];
					send[4] = 0;
				}
				
				temp = HexUtils.hexToPackedBytes(HexUtils.intToHex(helper.getMarginBits()));
				if (helper.getMarginBits() > 255) {
					send[5] = temp[1];
					send[6] = temp[0];
				}
				else {
					send[5] = temp[0];
					send[6] = 0;
				}
				
				// The checksum goes in the last slot, so every other byte must be set before it is
				// computed.
				send[7] = helper.checksum(send);
				
				byte[] result = helper.sendCommand(send);
				if (result == null) {
					helper.resetState();
					return;
				}
			}
			
			// One pass per page; the loop runs while the job still counts pages not yet sent.
			while (helper.printJob != null && helper.printJob.getTotal() > 0) {
				// Busy-waits in 2 ms steps until the render side has produced at least one page.
				while (helper.printJob.getDone() <= 0) {
					try {
						Thread.sleep(2);
					} catch (Exception e) {};
				}
				
				// Sensing cancels the run: jobs are cleared and the thread ends without resetState
				// or a handler message.
				if (helper.isSensing()) {
					helper.getJobs().clear();
					System.out.println("取消打印操作！");
					return;
				}
				
				while (helper.isFeeding()) {
					try { Thread.sleep(500); } catch (Exception e) {};
				}
				
				byte[] send = new byte[4];
				send[0] = (byte)0x66;
				send[1] = (byte)0x04;
				send[2] = (byte)0xAE;
				send[3] = helper.checksum(send);
				
				byte[] result;
				boolean isSend;
				long start = new Date().getTime();
				// poll until the printer reports ready, fails, or the timeout passes
				while (true) {
					result = helper.sendCommand(send);
					if (result == null) {
						isSend = false;
						break;
					}
					// A reply is accepted only when its third byte echoes 0xAE and its fourth is
					// zero; any other reply keeps the polling going.
					if (result != null && result.length >= 4 && result[2] == (byte)0xAE) {
						if (result[3] == 0) {
							isSend = true;
							break;
						}
					}
					
					long now = new Date().getTime();
					int page;
					if (helper.getMarginOffset() == 0 || helper.getMarginOffset() == 2) {
						page = helper.getPageHeight();
					}
					else {
						page = helper.getPageWidth();
					}
					page += 400;
					
					// Per copy, the timeout is (page + 400) / 8 * 300 ms in integer division, with
					// a floor of 10 s. For example, a 200-dot page with 2 copies gives 600 / 8 =
					// 75, and 75 * 300 * 2 = 45000 ms.
					int timeout = page / 8 * 300 * helper.getCopies();
					if (timeout < 10000) timeout = 10000;
					if (now - start > timeout) {
						isSend = false;
						break;
					}
				}
				// Both a null reply and a timeout post code 12.
				if (!isSend) {
					helper.handler.sendEmptyMessage(12);
					helper.resetState();
					return;
				}
				
				ProgressDialogHelper.pendingMessage = helper.progressText();
				// Only the first queued batch is sent. It is removed after the end frame, so the
				// next pass takes the next page.
				ArrayList<ImageBlock> batches = helper.dotBatches.get(0);
				byte[] temp, temp2;
				// The retry budget is shared by all blocks of this page rather than kept per
				// block.
				int retry = 5;
				Byte resultData = null;
				for (int i = 0; i < batches.size(); i++) {
					ImageBlock block = batches.get(i);
					
					send = new byte[10];
					send[0] = (byte)0x66;
					send[1] = (byte)0x0A;
					send[2] = (byte)0xAA;
					send[3] = (byte)(block.getWidth() / 8 & 0xff);
					
					int num = block.getHeight();
					temp2 = HexUtils.hexToPackedBytes(HexUtils.intToHex(num));
					if (num > 255) {
						send[4] = temp2[1];
						send[5] = temp2[0];
					}
					else {
						send[4] = temp2[0];
						send[5] = 0;
					}
					
					// X is rounded up to whole bytes: x = 13 gives 13 / 8 = 1 with remainder 5, so
					// 2.
					num = block.getX() / 8;
					if (block.getX() % 8 > 0) num++;
					send[6] = (byte)(num & 0xff); 
					
					num = block.getY();
					temp2 = HexUtils.hexToPackedBytes(HexUtils.intToHex(num));
					if (num > 255) {
						send[7] = temp2[1];
						send[8] = temp2[0];
					}
					else {
						send[7] = temp2[0];
						send[8] = 0;
					}
					
					send[9] = helper.checksum(send);
					
					result = helper.sendCommand(send);
					if (result == null) {
						helper.resetState();
						return;
					}
					
					temp = block.getData();
					num = temp.length;
					// The data frame puts a four-byte header before the block data, and its length
					// field counts that header: 300 data bytes give 304.
					send = new byte[num + 4];
					send[0] = (byte)0x66;
					send[1] = (byte)0xAB;
					
					temp2 = HexUtils.hexToPackedBytes(HexUtils.intToHex(num + 4));
					if ((num + 4) > 255) {
						send[2] = temp2[1];
						send[3] = temp2[0];
					}
					else {
						send[2] = temp2[0];
						send[3] = 0;
					}
					
					int ret = 4;
					for (int j = 0; j < num; j++) {
						send[ret] = temp[j];
						ret++;
					}
					
					result = helper.sendCommand(send);
					if (result == null) {
						helper.resetState();
						return;
					}
					
					resultData = result.length > 2 ? result[2] : null;
				    // The reply's third byte must echo 0xAB, otherwise code 5 ends the run.
				    if (resultData.byteValue() != (byte)0xAB) {
				    	helper.handler.sendEmptyMessage(5);
				    	helper.resetState();
				    	return;
				    }
				    
				    resultData = result.length > 3 ? result[3] : null;
				    // A nonzero status byte resends the same block by stepping i back while
				    // retries remain. Once they run out, the block is passed over and the budget
				    // returns to 5. Each failure waits 0, 10, 20, 30 or 40 ms.
				    if (resultData.byteValue() != 0x00) {
				    	if (retry > 0) {
				    		i--;
				    		retry--;
				    	}
				    	else {
				    		retry = 5;
				    	}
				    	
				    	try {
				    		Thread.sleep(10 * new Random().nextInt(5));
				    	}
				    	catch (Exception e) { };
				    }
				}
				
				// The end frame carries the job count, the copy count and a last-page flag.
				int num = helper.getJobs().size();
				send = new byte[9];
				send[0] = (byte)0x66;
				send[1] = (byte)0x09;
				send[2] = (byte)0xAD;
				
				temp2 = HexUtils.hexToPackedBytes(HexUtils.intToHex(num));
				if (num > 255) {
					send[3] = temp2[1];
					send[4] = temp2[0];
				}
				else {
					send[3] = temp2[0];
					send[4] = 0;
				}
				
				temp2 = HexUtils.hexToPackedBytes(HexUtils.intToHex(helper.getCopies()));
				if (helper.getCopies() > 255) {
					send[5] = temp2[1];
					send[6] = temp2[0];
				}
				else {
					send[5] = temp2[0];
					send[6] = 0;
				}
				
				// The flag is 1 only when the current page number equals the number of jobs.
				send[7] = helper.getCurrentPage() == helper.getJobs().size() ? (byte)0x01 : (byte)0x00;
				send[8] = helper.checksum(send);
				
				result = helper.sendCommand(send);
				if (result == null) {
					helper.resetState();
					return;
				}
				
				// The order matters: the batch is removed and both counters are lowered only after
				// the end-of-page frame is acknowledged. The render thread adds batches and raises
				// done under the job's lock, so this takes it too.
				synchronized (helper.printJob) {
					helper.dotBatches.remove(0);
					helper.printJob.setTotal(helper.printJob.getTotal() - 1);
					helper.printJob.setDone(helper.printJob.getDone() - 1);
				}
				// History records the page as currentPage - 1 before the counter advances.
				helper.history.add((helper.getCurrentPage() - 1) + "");
				helper.setCurrentPage(helper.getCurrentPage() + 1);
			}
			
			// Reached once total falls to zero; pending handler messages and callbacks are then
			// dropped.
			helper.getJobs().clear();
			System.out.println("打印操作完成！");
			helper.handler.removeCallbacksAndMessages(null);
			System.gc();
		}
		catch (Exception e) {
			System.out.println("发送打印操作指令异常，原因：" + e.getMessage());
			helper.handler.sendEmptyMessage(2);
		}
	}
}
