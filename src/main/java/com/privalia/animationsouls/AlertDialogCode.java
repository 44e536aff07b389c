package com.privalia.animationsouls;

/**
 * Constant order fixes each value's ordinal, so reordering changes any ordinal-based use.
 */
enum AlertDialogCode
{
	leave,
	nextnumber,
	prenumber,
	autonextnumber,
	error;	
}
