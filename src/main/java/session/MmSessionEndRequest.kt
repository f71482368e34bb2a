package session

class MmSessionEndRequest
