// Stand-in for the framework's common library (not served by any registry): state of a job.
package com.hh.frame.common.base;

public enum JobStatus {
	PREPARE, RUNNING, DONE
}
